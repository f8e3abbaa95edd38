package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/** Stand-in for MPAndroidChart's pie data (see charts.Chart): one data set. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
