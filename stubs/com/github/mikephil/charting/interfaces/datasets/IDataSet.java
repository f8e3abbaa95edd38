/*
 * Declares entry lookups, colours and value formatter.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Stand-in for MPAndroidChart's data set interface (see charts.Chart). */
public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    Entry getEntryForXIndex(int xIndex);

    int getColor(int index);

    ValueFormatter getValueFormatter();
}
