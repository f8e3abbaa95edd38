/*
 * Keeps one Value per field of the source's data type, in field order, and the timestamp in
 * nanoseconds.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's data point: its time and a value for each field of its data type. */
public class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long timestampNanos;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        Field[] fields = dataSource.getDataType().getFields();
        values = new Value[fields.length];
        for (int i = 0; i < fields.length; i++)
            values[i] = new Value(fields[i]);
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        timestampNanos = unit.toNanos(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Field[] fields = dataSource.getDataType().getFields();
        for (int i = 0; i < fields.length; i++)
            if (fields[i] == field)
                return values[i];
        throw new IllegalArgumentException(field.getName() + " is not a field of " + dataSource.getDataType().getName());
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
