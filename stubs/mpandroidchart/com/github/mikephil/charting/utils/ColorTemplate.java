/*
 * Stand-in for MPAndroidChart (not served by any registry here), in the 2.x call shapes the app
 * uses; only the members ViewGraphAdapter calls.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            0xFFD9508A, 0xFFFE9507, 0xFFFEF778, 0xFF6ABD88, 0xFF35A9B8
    };
}
