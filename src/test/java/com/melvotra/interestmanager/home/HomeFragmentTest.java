/*
 * Tests the home tab's member grid. With no members only the add button shows. Members appear as
 * two-column cards coloured by status, a tap opens that member's details, and a long press asks
 * before deleting. Leaving the tab before loading ends must leave no grid behind. The helpers
 * start the activity and find a laid-out card by its shown name.
 */
package com.melvotra.interestmanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.Members;
import com.melvotra.interestmanager.R;
import com.melvotra.interestmanager.membersConfig.MemberAddActivity;
import com.melvotra.interestmanager.membersConfig.MembersDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static HomeActivity home() {
        return Members.start(HomeActivity.class, null);
    }

    /**
     * Searches only the RecyclerView's attached children, so a card that is not laid out counts as
     * missing and yields null.
     */
    private static CardView card(HomeActivity activity, String name) {
        RecyclerView grid = activity.findViewById(R.id.home_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            CardView card = (CardView) grid.getChildAt(i);
            if (((TextView) card.findViewById(R.id.item_desc)).getText().toString().equals(name)) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void noMembersShowsTheAddButtonOnly() {
        // Deleting the list document covers having no stored list at all. The later empty seed
        // covers a list that exists but holds no names, and neither may show a grid.
        Members.list().delete();
        HomeActivity activity = home();
        assertNull(activity.findViewById(R.id.home_rv));
        activity.findViewById(R.id.home_fab).performClick();
        Members.next(activity, MemberAddActivity.class);

        Members.seed();
        assertNull(home().findViewById(R.id.home_rv));
    }

    @Test
    public void membersShowAsCardsColouredByStatus() {
        Members.seed(new String[]{"Asha", "Hill Road", "500", "Open"}, new String[]{"Ravi", "Lake Road", "900", "Close"});
        HomeActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.home_rv);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        // Asha is Open and Ravi is Close, so the two cards carry the two different status colours.
        assertEquals(Color.parseColor("#dcedc1"), card(activity, "Asha").getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#ffaaa5"), card(activity, "Ravi").getCardBackgroundColor().getDefaultColor());

        card(activity, "Ravi").performClick();
        // The tap starts the details screen for that card's member, which then shows the name
        // Ravi.
        MembersDetailsActivity details = Members.next(activity, MembersDetailsActivity.class);
        assertEquals("Ravi", ((TextView) details.findViewById(R.id.member_name)).getText().toString());
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() {
        Members.seed(new String[]{"Gita", "Hill Road", "500", "Open"}, new String[]{"Mohan", "Lake Road", "900", "Open"});
        HomeActivity activity = home();

        card(activity, "Gita").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, leaving both the list entry and the stored record in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Members.idle();
        assertEquals(Arrays.asList("Gita", "Mohan"), Members.names());
        assertNotNull(Members.stored("Gita"));

        card(activity, "Gita").performLongClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the name from the list and deletes the record, then restarts the home
        // screen, which shows no Gita card.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Members.idle();
        assertEquals(Collections.singletonList("Mohan"), Members.names());
        assertNull(Members.stored("Gita"));
        HomeActivity after = Members.next(activity, HomeActivity.class);
        assertNull(card(after, "Gita"));
        assertTrue(card(after, "Mohan") != null);
    }

    @Test
    public void leavingBeforeTheCardsLoadIsSafe() {
        Members.seed(new String[]{"Hari", "Hill Road", "500", "Open"});
        // The activity is created and started but not resumed, and switching tabs replaces the
        // home fragment before its cards attach. Its late load must not put a grid back.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).create().start().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        Members.idle();
        assertNull(activity.findViewById(R.id.home_rv));
    }
}
