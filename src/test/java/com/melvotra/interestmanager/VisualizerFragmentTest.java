/*
 * Tests the visualizer tab's pie chart against members seeded in the store. The chosen field
 * groups the members, and each slice counts one value of it. The items spinner caps how many
 * slices show, and the order spinner flips the sort. The helpers open the tab through the bottom
 * navigation, pick spinner positions and read each slice back as label=value text, draining the
 * main looper after each step so the chart reflects the store.
 */
package com.melvotra.interestmanager;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisualizerFragmentTest {

    private static HomeActivity visualizer() {
        HomeActivity activity = Members.start(HomeActivity.class, null);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_visualizer);
        Members.idle();
        return activity;
    }

    /**
     * Selecting a position fires the spinner's listener, and idling afterwards lets the chart
     * rebuild before it is read.
     */
    private static void choose(HomeActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        Members.idle();
    }

    /** The chart's slices in order, each as its label and value text. */
    private static List<String> slices(HomeActivity activity) {
        PieDataSet set = ((PieChart) activity.findViewById(R.id.piechart_1)).getData().getDataSet();
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : set.getEntries()) {
            slices.add(entry.getLabel() + "=" + set.formatValue(entry));
        }
        return slices;
    }

    @Test
    public void countsMembersPerValueOfTheChosenField() {
        Members.seed(new String[]{"Asha", "12, Main Road", "500", "Open"}, new String[]{"Ravi", "Lake View", "900", "Close"},
                new String[]{"Gita", "12, Main Road", "900", "Open"});
        HomeActivity activity = visualizer();
        choose(activity, R.id.fields_spinner, 2);
        // Fields position 2 groups by address. The two members at 12, Main Road make a slice of 2
        // and the one at Lake View a slice of 1, with the larger slice first.
        assertEquals(Arrays.asList("Member Address: 12, Main Road=2", "Member Address: Lake View=1"), slices(activity));
    }

    @Test
    public void chartsAtMostTheChosenNumberOfSlices() {
        Members.seedNumbered(7);
        HomeActivity activity = visualizer();
        // The default field splits these seven members into seven groups, yet only five slices
        // show. Items position 1 lets all seven through.
        assertEquals(5, slices(activity).size());
        choose(activity, R.id.items_spinner, 1);
        assertEquals(7, slices(activity).size());
    }

    @Test
    public void ascendingChartsTheSmallestCountsFirst() {
        Members.seed(new String[]{"Hari", "Road", "100", "Open"}, new String[]{"Indu", "Road", "100", "Close"},
                new String[]{"Jaya", "Road", "100", "Open"});
        HomeActivity activity = visualizer();
        // Fields position 6 groups by status, giving Open=2 and Close=1. Order position 1 then
        // puts the smallest count first.
        choose(activity, R.id.fields_spinner, 6);
        assertEquals(Arrays.asList("Member Status: Open=2", "Member Status: Close=1"), slices(activity));
        choose(activity, R.id.order_spinner, 1);
        assertEquals(Arrays.asList("Member Status: Close=1", "Member Status: Open=2"), slices(activity));
    }
}
