package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's y axis (see charts.Chart): it keeps its limit lines and the
 * formatter of its labels; the axis starts at zero.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {OUTSIDE_CHART}

    private final List<LimitLine> limitLines = new ArrayList<>();
    private YAxisValueFormatter valueFormatter;

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setPosition(YAxisLabelPosition position) {}

    public void setDrawLabels(boolean enabled) {}

    public void setSpaceTop(float percent) {}

    public void setAxisMinValue(float min) {}

    public void setDrawLimitLinesBehindData(boolean enabled) {}

    public void setDrawZeroLine(boolean enabled) {}
}
