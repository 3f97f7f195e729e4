/*
 * Checks the start screen under Robolectric. It opens on Home, and then selecting each bottom tab
 * in turn, ending back on Home, puts the matching fragment type into the host container.
 */
package com.melvotra.interestmanager;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvotra.interestmanager.dashboard.DashboardFragment;
import com.melvotra.interestmanager.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnHomeAndEachTabShowsItsFragment() {
        HomeActivity activity = Members.start(HomeActivity.class, null);
        assertTrue(shown(activity) instanceof HomeFragment);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_visualizer, R.id.navigation_notifications, R.id.navigation_home};
        Class<?>[] fragments = {DashboardFragment.class, VisualizerFragment.class, NotificationsFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            // Fragment transactions commit asynchronously, so the main looper is drained before
            // the shown fragment is checked.
            Members.idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
    }

    /**
     * Reads whatever fragment currently fills the container that showTab replaces.
     */
    private static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
