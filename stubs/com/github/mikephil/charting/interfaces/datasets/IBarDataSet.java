package com.github.mikephil.charting.interfaces.datasets;

/** Stand-in for MPAndroidChart's bar data set interface (see charts.Chart). */
public interface IBarDataSet extends IDataSet {

    /** The space between bars, a share of a slot. */
    float getBarSpace();
}
