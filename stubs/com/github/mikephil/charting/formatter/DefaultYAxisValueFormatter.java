package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.NumberFormat;

/** Stand-in for MPAndroidChart's axis label formatter (see charts.Chart): the value with the given decimals. */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private final NumberFormat format = NumberFormat.getNumberInstance();

    public DefaultYAxisValueFormatter(int digits) {
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return format.format(value);
    }
}
