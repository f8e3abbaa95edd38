package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's x axis (see charts.Chart): the labels are drawn below the bars. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {BOTTOM}

    public void setPosition(XAxisPosition position) {}

    public void setSpaceBetweenLabels(int characters) {}
}
