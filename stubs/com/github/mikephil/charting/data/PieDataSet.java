// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// the slices of a pie, with their colours, value formatter and spacing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private IValueFormatter valueFormatter;
    private float sliceSpace;
    private float selectionShift;
    private int[] colors = {0xff888888};

    /** The label names the set in a legend, which this stand-in does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The value's text as the formatter gives it, or the plain number without one. */
    public String formatValue(PieEntry entry) {
        // Formatters get a null ViewPortHandler here, unlike the library, which passes the
        // chart's.
        return valueFormatter == null ? String.valueOf(entry.getValue())
                : valueFormatter.getFormattedValue(entry.getValue(), entry, 0, null);
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
