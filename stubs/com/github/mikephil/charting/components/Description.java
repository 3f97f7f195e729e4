// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// the chart's description, which this stand-in has no text for.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
