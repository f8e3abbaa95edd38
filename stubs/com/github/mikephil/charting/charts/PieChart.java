package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's pie chart (see Chart): each entry an arc of its colour, sized by
 * its share of the data set's total, from the top clockwise, with its value through the data set's
 * formatter and its x label. The styling setters change nothing.
 */
public class PieChart extends Chart<PieData> {

    public PieChart(Context context) {
        super(context);
    }

    /**
     * These four setters do nothing in this stub, whereas in MPAndroidChart they switch rotation
     * by touch, the centre hole and its radius, and the transparent circle around the hole; the
     * hole is drawn there by default.
     */
    public void setRotationEnabled(boolean enabled) {}

    public void setDrawHoleEnabled(boolean enabled) {}

    public void setHoleRadius(float percent) {}

    public void setTransparentCircleRadius(float percent) {}

    private float total() {
        float total = 0;
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) total += data.getDataSet().getEntryForIndex(i).getVal();
        return total == 0 ? 1 : total;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** The angle from the top, clockwise, where the entry's arc starts and how far it sweeps. */
    private float[] arcOf(int index) {
        float start = 0;
        for (int i = 0; i < index; i++) start += data.getDataSet().getEntryForIndex(i).getVal() / total() * 360f;
        return new float[]{start, data.getDataSet().getEntryForIndex(index).getVal() / total() * 360f};
    }

    @Override
    protected int indexAt(float x, float y) {
        float dx = x - radius(), dy = y - getHeight() / 2f;
        if (dx * dx + dy * dy > radius() * radius()) return -1;
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360);
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) {
            float[] arc = arcOf(i);
            if (angle >= arc[0] && angle < arc[0] + arc[1]) return data.getDataSet().getEntryForIndex(i).getXIndex();
        }
        return -1;
    }

    @Override
    protected float[] pointOf(int xIndex) {
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) {
            if (data.getDataSet().getEntryForIndex(i).getXIndex() == xIndex) {
                double mid = Math.toRadians(arcOf(i)[0] + arcOf(i)[1] / 2 - 90);
                return new float[]{radius() + (float) Math.cos(mid) * radius() / 2,
                        getHeight() / 2f + (float) Math.sin(mid) * radius() / 2};
            }
        }
        return new float[]{radius(), getHeight() / 2f};
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        RectF oval = new RectF(0, getHeight() / 2f - radius(), 2 * radius(), getHeight() / 2f + radius());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] arc = arcOf(i);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, arc[0] - 90, arc[1], true, paint);
            float[] p = pointOf(e.getXIndex());
            paint.setColor(Color.BLACK);
            String value = set.getValueFormatter() == null ? String.valueOf(e.getVal())
                    : set.getValueFormatter().getFormattedValue(e.getVal(), e, 0, new ViewPortHandler());
            canvas.drawText(value, p[0], p[1], paint);
            canvas.drawText(data.getXVals().get(e.getXIndex()), p[0], p[1] + paint.getTextSize(), paint);
        }
    }
}
