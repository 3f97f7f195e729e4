// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// ready-made slice colours, dark enough for light value text.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {0xffc62828, 0xff1565c0, 0xff2e7d32, 0xff6a1b9a, 0xff00838f};
}
