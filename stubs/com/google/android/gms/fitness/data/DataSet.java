package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Fit's data set: the points of one data source. */
public class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * A null source is accepted here; Google Fit's create throws NullPointerException.
     */
    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataSource() != dataSource)
            throw new IllegalArgumentException("the point belongs to another data source");
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
