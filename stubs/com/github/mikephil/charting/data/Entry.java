// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// one value of a data set.
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;

    public Entry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
