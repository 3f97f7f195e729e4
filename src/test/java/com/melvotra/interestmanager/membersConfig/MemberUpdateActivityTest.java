/*
 * Tests the update screen, which is reached from a member's details through its update button.
 * Edits are saved over the stored record. A rename moves the record under the new name and moves
 * the name to the end of the member list. An emptied field, an out-of-range number or another
 * member's name is refused without writing. Each save presses the update button and drains the
 * main looper, and after saving or going back the screen leads to the details screen of the
 * resulting member.
 */
package com.melvotra.interestmanager.membersConfig;

import static com.melvotra.interestmanager.membersConfig.MembersDetailsActivityTest.details;
import static com.melvotra.interestmanager.membersConfig.MembersDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;

import com.melvotra.interestmanager.Members;
import com.melvotra.interestmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemberUpdateActivityTest {

    /** Opens the update screen from the member's details, as the update button does. */
    private static MemberUpdateActivity update(String name) {
        // Going through details means the update screen starts with exactly the intent that the
        // details screen built.
        MembersDetailsActivity details = details(name);
        details.findViewById(R.id.update_mem_btn).performClick();
        return Members.next(details, MemberUpdateActivity.class);
    }

    private static void type(MemberUpdateActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(MemberUpdateActivity activity) {
        activity.findViewById(R.id.btn_updateMem).performClick();
        Members.idle();
    }

    @Test
    public void editOfAmountAndStatusIsSaved() {
        Members.seed(new String[]{"Arjun", "Hill Road", "4500", "Open"});
        MemberUpdateActivity activity = update("Arjun");
        assertEquals("4500", text(activity, R.id.edittext_amount));
        type(activity, R.id.edittext_amount, "6000");
        ((Spinner) activity.findViewById(R.id.edit_text_member_status_spinner)).setSelection(1);
        // On this status spinner position 1 means Close, whereas on the add form position 1 means
        // Open.
        Members.idle();
        save(activity);
        assertEquals(6000L, Members.stored("Arjun").get("member_amount"));
        assertEquals("Close", Members.stored("Arjun").get("member_status"));
        // Fields that were not edited, such as the date, keep their seeded values, and the list
        // still holds one name.
        assertEquals("05/03/2024", Members.stored("Arjun").get("member_date"));
        assertEquals(Arrays.asList("Arjun"), Members.names());
        assertEquals("\u20b9 6000", text(Members.next(activity, MembersDetailsActivity.class), R.id.member_amount));
    }

    @Test
    public void renameMovesTheRecordAndListEntry() {
        Members.seed(new String[]{"Bala", "Hill Road", "300", "Open"}, new String[]{"Chitra", "Lake Road", "400", "Close"});
        MemberUpdateActivity activity = update("Bala");
        type(activity, R.id.edittext_name, "Balan");
        save(activity);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertNull(Members.stored("Bala"));
        assertEquals("Hill Road", Members.stored("Balan").get("member_address"));
        // The renamed member is taken from its place and appended, so Chitra now comes first.
        assertEquals(Arrays.asList("Chitra", "Balan"), Members.names());
        assertEquals("Balan", text(Members.next(activity, MembersDetailsActivity.class), R.id.member_name));
    }

    @Test
    public void emptyFieldOrAnotherMembersNameIsRefused() {
        Members.seed(new String[]{"Deepa", "Hill Road", "300", "Open"}, new String[]{"Esha", "Lake Road", "400", "Close"});
        MemberUpdateActivity activity = update("Deepa");
        type(activity, R.id.edittext_weeks, "");
        save(activity);
        // An emptied weeks field is flagged on the field itself.
        assertEquals("Please fill weeks ", ((EditText) activity.findViewById(R.id.edittext_weeks)).getError().toString());
        // 99999999999 exceeds the int range and is refused with a toast instead.
        type(activity, R.id.edittext_weeks, "99999999999");
        save(activity);
        assertEquals("Please Fill Details", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edittext_weeks, "8");
        // Esha belongs to another member, so neither record changes, and Deepa keeps 10 weeks
        // rather than the 8 just typed.
        type(activity, R.id.edittext_name, "Esha");
        save(activity);
        assertEquals("Member Name already Exists! Please Choose another name", ShadowToast.getTextOfLatestToast());
        assertEquals("Lake Road", Members.stored("Esha").get("member_address"));
        assertEquals(10L, Members.stored("Deepa").get("member_weeks"));
        assertEquals(Arrays.asList("Deepa", "Esha"), Members.names());

        activity.onBackPressed();
        assertEquals("Deepa", text(Members.next(activity, MembersDetailsActivity.class), R.id.member_name));
    }
}
