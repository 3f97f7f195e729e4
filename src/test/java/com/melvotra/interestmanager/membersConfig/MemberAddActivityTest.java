/*
 * Tests the add-member form. A complete form stores the member's record, appends the name to the
 * member list and returns to home. A missing field, an unchosen date or status, an out-of-range
 * number, a taken name or a full list of 100 writes nothing and shows an error. fill drives the
 * form as a user would: it types the text, picks a date through the picker and a status in the
 * spinner, then presses add and drains the main looper.
 */
package com.melvotra.interestmanager.membersConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.Members;
import com.melvotra.interestmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemberAddActivityTest {

    private static MemberAddActivity open() {
        return Members.start(MemberAddActivity.class, null);
    }

    private static void type(MemberAddActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Shorthand for the full fill with the amount fixed at 5000.
     */
    private static void fill(MemberAddActivity activity, String name, String date, String status) {
        fill(activity, name, "5000", date, status);
    }

    /** Fills the form as a user would; a null date or status is left unchosen. */
    private static void fill(MemberAddActivity activity, String name, String amount, String date, String status) {
        type(activity, R.id.edittext_name, name);
        type(activity, R.id.edittext_address, "Temple Street");
        type(activity, R.id.edittext_amount, amount);
        type(activity, R.id.edittext_weeks, "12");
        type(activity, R.id.edittext_interest, "3");
        if (date != null) {
            activity.findViewById(R.id.dateSelect).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            String[] dayMonthYear = date.split("/");
            // Dates come as day/month/year, while the picker takes year, zero-based month and day,
            // so 17/11/2025 becomes updateDate(2025, 10, 17).
            picker.updateDate(Integer.parseInt(dayMonthYear[2]), Integer.parseInt(dayMonthYear[1]) - 1, Integer.parseInt(dayMonthYear[0]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Spinner position 1 is Open and 2 is Close. A null status leaves the spinner at position
        // 0, which the form treats as unchosen.
        if (status != null) {
            ((Spinner) activity.findViewById(R.id.member_status_spinner)).setSelection(status.equals("Open") ? 1 : 2);
        }
        Members.idle();
        activity.findViewById(R.id.button_addMem).performClick();
        Members.idle();
    }

    @Test
    public void firstAndSecondMembersAreStoredAndListed() {
        Members.list().delete();
        MemberAddActivity activity = open();
        fill(activity, "Kiran", "05/03/2024", "Open");
        // The picked date shows in the date field in the same day/month/year form.
        assertEquals("05/03/2024", ((EditText) activity.findViewById(R.id.dateSelect)).getText().toString());
        assertEquals("Member added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Kiran"), Members.names());
        Map<String, Object> stored = Members.stored("Kiran");
        // Firestore reads whole numbers back as Long, hence 5000L and 12L.
        assertEquals(5000L, stored.get("member_amount"));
        assertEquals(12L, stored.get("member_weeks"));
        assertEquals("05/03/2024", stored.get("member_date"));
        assertEquals("Open", stored.get("member_status"));
        HomeActivity home = Members.next(activity, HomeActivity.class);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.home_rv)).getChildCount());

        // A second member goes through a fresh screen and is appended after the first.
        fill(open(), "Leela", "17/11/2025", "Close");
        assertEquals(Arrays.asList("Kiran", "Leela"), Members.names());
        assertEquals("Close", Members.stored("Leela").get("member_status"));
    }

    @Test
    public void incompleteFormsWriteNothing() {
        Members.seed();
        MemberAddActivity activity = open();
        fill(activity, "", "05/03/2024", "Open");
        // An empty name sets an error on that field only, and the add button stays enabled for
        // another try.
        assertEquals("Please fill member name", ((EditText) activity.findViewById(R.id.edittext_name)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.edittext_address)).getError());
        assertTrue(activity.findViewById(R.id.button_addMem).isEnabled());

        fill(open(), "Tara", null, "Open");
        assertEquals("Please Fill Details", ShadowToast.getTextOfLatestToast());
        // Toasts are reset between attempts so each assertion sees only its own attempt's toast.
        ShadowToast.reset();
        fill(open(), "Tara", "05/03/2024", null);
        assertEquals("Please Fill Details", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 99999999999 exceeds the int range, so the amount is refused like a missing date or
        // status.
        fill(open(), "Tara", "99999999999", "05/03/2024", "Open");
        assertEquals("Please Fill Details", ShadowToast.getTextOfLatestToast());
        // None of the refused forms stored a record or a list entry.
        assertEquals(Collections.emptyList(), Members.names());
        assertNull(Members.stored("Tara"));

        // Going back from the form leads to the home screen.
        activity.onBackPressed();
        Members.next(activity, HomeActivity.class);
    }

    @Test
    public void duplicateNameIsRefused() {
        Members.seed(new String[]{"Vinod", "Old Lane", "700", "Open"});
        // An existing name is refused even with other details, so the stored record and the list
        // stay unchanged.
        fill(open(), "Vinod", "05/03/2024", "Close");
        assertEquals("Member Name already Exists! Please Choose another name", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Vinod"), Members.names());
        assertEquals("Old Lane", Members.stored("Vinod").get("member_address"));
    }

    @Test
    public void oneHundredMembersAtMost() {
        // 99 seeded members plus Uma reach exactly 100, the limit, so the next add is refused with
        // the limit message.
        Members.seedNumbered(99);
        fill(open(), "Uma", "05/03/2024", "Open");
        assertEquals("Member added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(100, Members.names().size());
        fill(open(), "Vani", "05/03/2024", "Open");
        assertEquals("Members Limit Exceeded. Maximum Member limit is 100. Please remove any Old memeber and add new member", ShadowToast.getTextOfLatestToast());
        assertNull(Members.stored("Vani"));
    }
}
