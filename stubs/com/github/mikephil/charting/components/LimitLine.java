package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Stand-in for MPAndroidChart's limit line (see charts.Chart): a line of its colour at its value. */
public class LimitLine {

    public enum LimitLabelPosition {LEFT_TOP}

    private final float limit;
    private int lineColor = Color.RED;

    public LimitLine(float limit, String label) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLabelPosition(LimitLabelPosition position) {}

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {}
}
