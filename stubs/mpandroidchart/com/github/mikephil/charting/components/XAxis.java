/*
 * Stand-in for MPAndroidChart (not served by any registry here), in the 2.x call shapes the app
 * uses; only the members ViewGraphAdapter calls.
 */
package com.github.mikephil.charting.components;

/** Where the x labels are drawn. */
public class XAxis {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
