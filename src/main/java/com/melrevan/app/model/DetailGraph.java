package com.melrevan.app.model;

/**
 * One point of an assessment graph: the value and its label.
 */
public class DetailGraph {

    private String XValue;
    private String YValue;

    public DetailGraph(String XValue, String YValue) {
        this.XValue = XValue;
        this.YValue = YValue;
    }

    public String getXValue() {
        return XValue;
    }

    public String getYValue() {
        return YValue;
    }
}
