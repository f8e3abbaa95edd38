package com.github.mikephil.charting.components;

import java.util.List;

/** Stand-in for MPAndroidChart's legend (see charts.Chart): the custom colours and labels, drawn at the right. */
public class Legend {

    public enum LegendPosition {RIGHT_OF_CHART_CENTER}

    private boolean enabled = true;
    private List<Integer> colors;
    private List<String> labels;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Ignored in this stub, whereas MPAndroidChart places the legend where asked.
     */
    public void setPosition(LegendPosition position) {}

    public void setCustom(List<Integer> colors, List<String> labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<String> getLabels() {
        return labels;
    }
}
