/*
 * Stand-in for MPAndroidChart (not served by any registry here), in the 2.x call shapes the app
 * uses; only the members ViewGraphAdapter calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Draws its bars, scaled to the largest value, with the x labels above or below them. */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * This stub only redraws, with no animation; MPAndroidChart's animateY grows the bars from
     * zero over the given milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();
        float max = 0;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        int count = Math.max(1, data.getXVals().size());
        float slot = getWidth() / (float) count;
        float label = paint.getTextSize() + 8;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = bottom ? 0 : label;
        float height = getHeight() - label;
        for (BarEntry entry : entries) {
            float left = entry.getXIndex() * slot;
            float barHeight = max > 0 ? height * entry.getVal() / max : 0;
            paint.setColor(data.getDataSet().getColor(entry.getXIndex()));
            canvas.drawRect(left + slot / 6, top + height - barHeight, left + slot * 5 / 6, top + height, paint);
        }
        paint.setColor(Color.BLACK);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), i * slot + 4, bottom ? getHeight() - 8 : label - 8, paint);
        }
        // The description is drawn at the top left here, while MPAndroidChart draws it at the
        // bottom right.
        canvas.drawText(description, 4, paint.getTextSize(), paint);
    }
}
