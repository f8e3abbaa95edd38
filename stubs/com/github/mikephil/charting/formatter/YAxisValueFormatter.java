package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Stand-in for MPAndroidChart's axis label formatter (see charts.Chart). */
public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
