/*
 * Tests the details screen, which is opened with the member's name as the member_name extra and
 * shows that member's stored record. Back and delete both lead to the home screen, and delete
 * first removes the record and the list entry. Editing waits until the record has loaded.
 */
package com.melvotra.interestmanager.membersConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.Members;
import com.melvotra.interestmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MembersDetailsActivityTest {

    static MembersDetailsActivity details(String name) {
        return Members.start(MembersDetailsActivity.class, new Intent().putExtra("member_name", name));
    }

    /**
     * Shared with the update tests, this reads a TextView's text as a plain string.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredMember() {
        Members.seed(new String[]{"Nisha", "Hill Road", "4500", "Close"});
        MembersDetailsActivity activity = details("Nisha");
        assertEquals("05/03/2024", text(activity, R.id.member_date));
        assertEquals("Nisha", text(activity, R.id.member_name));
        assertEquals("Hill Road", text(activity, R.id.member_address));
        assertEquals("\u20b9 4500", text(activity, R.id.member_amount));
        assertEquals("10", text(activity, R.id.member_weeks));
        // Interest shows as 2% here with no space, unlike the dashboard's 2 %.
        assertEquals("2%", text(activity, R.id.member_interest));
        assertEquals("Close", text(activity, R.id.member_status));

        activity.onBackPressed();
        Members.next(activity, HomeActivity.class);
    }

    @Test
    public void deleteRemovesTheRecordAndListEntry() {
        Members.seed(new String[]{"Om", "Hill Road", "100", "Open"}, new String[]{"Pia", "Lake Road", "200", "Open"});
        MembersDetailsActivity activity = details("Om");
        activity.findViewById(R.id.del_mem_btn).performClick();
        Members.idle();
        // Delete removes both the record and the name from the list before returning to home.
        assertNull(Members.stored("Om"));
        assertEquals(Collections.singletonList("Pia"), Members.names());
        Members.next(activity, HomeActivity.class);
    }

    @Test
    public void editWaitsForTheRecord() {
        Members.seed();
        // No record exists for this name, so pressing update starts no screen.
        MembersDetailsActivity activity = details("Nobody");
        activity.findViewById(R.id.update_mem_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
