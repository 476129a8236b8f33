/*
 * Stand-in for MPAndroidChart (not served by any registry here), in the 2.x call shapes the app
 * uses; only the members ViewGraphAdapter calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The bars of one chart and their colours, which repeat when there are more bars. */
public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF1E88E5};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
