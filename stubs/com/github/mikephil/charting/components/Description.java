// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// the chart's description, which this stand-in has no text for.
package com.github.mikephil.charting.components;

public class Description {

    /** With no description text there is nothing to show or hide. */
    public void setEnabled(boolean enabled) {
    }
}
