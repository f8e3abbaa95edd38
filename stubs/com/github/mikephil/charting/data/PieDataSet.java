package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's pie data set (see charts.Chart). */
public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
