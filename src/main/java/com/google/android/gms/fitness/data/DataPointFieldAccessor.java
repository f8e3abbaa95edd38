/*
 * Reads typed values out of DataPoint objects for generic code that works through the
 * FieldAccessor interface. Each method casts its Object argument to DataPoint, so an argument of
 * any other type fails with ClassCastException. The numeric and Boolean getters pick a value by
 * index, while the string and object getters ignore values and return the original data source.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

import fitness.FieldAccessor;
import fitness.TypeSet;

/**
 * Accessors for typed values within a data point.
 */
final class DataPointFieldAccessor implements FieldAccessor {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final DataPointFieldAccessor INSTANCE = new DataPointFieldAccessor();

    private DataPointFieldAccessor() {
    }

    @Override
    public final TypeSet<DataType> getDataTypes() {
        return DataTypeSets.DATA_TYPES;
    }

    /** Returns the time span covered by the data point. */
    @Override
    public final long getTimeValue(Object obj, TimeUnit timeUnit) {
        DataPoint convertedTime = (DataPoint) obj;
        // Timestamp minus start time in the requested unit, e.g. timestamp 5000 ms and start 2000
        // ms give 3000.
        return convertedTime.getTimestamp(timeUnit) - convertedTime.getStartTime(timeUnit);
    }

    @Override
    public final int getIntValue(Object obj, int index) {
        return ((DataPoint) obj).getValue(index).asInt();
    }

    @Override
    public final double getDoubleValue(Object obj, int index) {
        return ((DataPoint) obj).getValue(index).asDouble();
    }

    @Override
    public final String getStringValue(Object obj) {
        return ((DataPoint) obj).getOriginalDataSource().asString();
    }

    @Override
    public final boolean getBooleanValue(Object obj, int index) {
        return ((DataPoint) obj).getValue(index).asBoolean();
    }

    @Override
    public final Object getValue(Object obj) {
        return ((DataPoint) obj).getOriginalDataSource();
    }
}
