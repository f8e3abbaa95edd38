package com.github.mikephil.charting.components;

/** Stand-in for an axis of MPAndroidChart (see charts.Chart); grid lines are not drawn. */
public abstract class AxisBase {

    public void setDrawGridLines(boolean enabled) {}
}
