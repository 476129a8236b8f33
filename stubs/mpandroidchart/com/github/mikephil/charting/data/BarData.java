/*
 * Stand-in for MPAndroidChart (not served by any registry here), in the 2.x call shapes the app
 * uses; only the members ViewGraphAdapter calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the one data set of a bar chart. */
public class BarData {

    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
