package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's bar chart (see Chart): one slot per x label, each entry a
 * rectangle of its data set's colour from zero up to its value, the left axis' limit lines across,
 * the axis' 0 and top labels through its formatter and the x labels below. The styling setters
 * change nothing.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * This setter and the seven below it do nothing in this stub, whereas in MPAndroidChart they
     * switch bar shadows, the grid background, dragging, scaling, double-tap zoom, value placement
     * above the bars, pinch zoom and the borders.
     */
    public void setDrawBarShadow(boolean enabled) {}

    public void setDrawGridBackground(boolean enabled) {}

    public void setDragEnabled(boolean enabled) {}

    public void setScaleEnabled(boolean enabled) {}

    public void setDoubleTapToZoomEnabled(boolean enabled) {}

    public void setDrawValueAboveBar(boolean enabled) {}

    public void setPinchZoom(boolean enabled) {}

    public void setDrawBorders(boolean enabled) {}

    private float slotWidth() {
        return getWidth() / (float) Math.max(1, data.getXValCount());
    }

    private float top() {
        float max = 0;
        for (IBarDataSet set : data.getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getVal());
        for (LimitLine line : axisLeft.getLimitLines()) max = Math.max(max, line.getLimit());
        return max == 0 ? 1 : max;
    }

    private float yOf(float value) {
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        return bottom - value / top() * (bottom - paint.getTextSize());
    }

    @Override
    protected int indexAt(float x, float y) {
        int index = (int) (x / slotWidth());
        return index < data.getXValCount() ? index : -1;
    }

    @Override
    protected float[] pointOf(int xIndex) {
        Entry e = data.getDataSetByIndex(0).getEntryForXIndex(xIndex);
        return new float[]{(xIndex + 0.5f) * slotWidth(), yOf(e == null ? 0 : e.getVal())};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float slot = slotWidth();
        for (IBarDataSet set : data.getDataSets()) {
            float gap = slot * set.getBarSpace() / 2;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = e.getXIndex() * slot;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left + gap, yOf(e.getVal()), left + slot - gap, yOf(0), paint);
                if (set.getEntryCount() <= maxVisibleValueCount && set.getValueFormatter() != null) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getVal(), e, 0, new ViewPortHandler()),
                            left + gap, yOf(e.getVal()) - 2, paint);
                }
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            canvas.drawLine(0, yOf(line.getLimit()), getWidth(), yOf(line.getLimit()), paint);
        }
        paint.setColor(Color.DKGRAY);
        if (axisLeft.getValueFormatter() != null) {
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(top(), axisLeft), 0, yOf(top()), paint);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(0, axisLeft), 0, yOf(0), paint);
        }
        for (int i = 0; i < data.getXValCount(); i++) {
            canvas.drawText(data.getXVals().get(i), i * slot, getHeight() - 2, paint);
        }
    }
}
