// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// the area a chart draws in. This stand-in hands formatters none.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
