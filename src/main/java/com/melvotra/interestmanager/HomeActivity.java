/*
 * Hosts the main screen: a bottom navigation bar whose selection swaps the fragment shown in the
 * nav_host_fragment container. onCreate sets up the listener and shows the Home tab, but only on a
 * fresh start. showTab maps a menu item id to a new fragment and replaces the container's content
 * with it.
 */
package com.melvotra.interestmanager;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvotra.interestmanager.dashboard.DashboardFragment;
import com.melvotra.interestmanager.home.HomeFragment;

/**
 * Start screen: a bottom navigation whose four tabs each show their fragment, Home first.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        // This runs only on a first launch, because after recreation the fragment manager restores
        // the fragment that was already shown, and replacing it here would throw that one away.
        if (savedInstanceState == null) {
            showTab(R.id.navigation_home);
        }
    }

    /**
     * Each call builds a fresh fragment instance. Any id not matched below, navigation_home
     * included, falls back to HomeFragment.
     */
    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_dashboard) {
            fragment = new DashboardFragment();
        } else if (itemId == R.id.navigation_visualizer) {
            fragment = new VisualizerFragment();
        } else if (itemId == R.id.navigation_notifications) {
            fragment = new NotificationsFragment();
        } else {
            fragment = new HomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
