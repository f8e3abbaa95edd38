package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's data set (see charts.Chart): the entries, their colours and value formatter. */
public abstract class DataSet<E extends Entry> implements IDataSet {

    private final List<E> yVals;
    private List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;

    /**
     * This stub drops the label, whereas MPAndroidChart keeps it for the legend and for getLabel.
     */
    public DataSet(List<E> yVals, String label) {
        this.yVals = yVals;
    }

    public List<E> getYVals() {
        return yVals;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return yVals.get(index);
    }

    @Override
    public E getEntryForXIndex(int xIndex) {
        for (E e : yVals) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colours repeat when there are fewer than entries; grey without any. */
    @Override
    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
