/*
 * Adapts BluetoothRecord's bucketed query over a time range to the chart and history interfaces.
 * The setters choose the record class, the time column and the value column, and load or refresh
 * rebuilds the fields. The getters read buckets, spans and the range's minimum and maximum from
 * the query, while query gives a count over value bands.
 */
package data;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import aggregation.BluetoothRecord;
import cards.ChartModel;
import history.HistoryPresenter;
import data.TimeRange;

/**
 * The stored records of a time range for the dashboard's charts: the bar chart reads the average
 * of each of the range's buckets (BluetoothRecord) and the whole range's minimum, average and
 * maximum; the zone pie counts the records in value bands.
 */
public class HeartRateChartData extends BluetoothRecord implements HistoryPresenter, ChartModel.ChartSettings {

    /**
     * The column that min and max read; the same column also becomes the superclass's default
     * column.
     */
    private String valueColumn;

    public HeartRateChartData(Realm realm, TimeRange range) {
        super(realm, range);
    }

    /**
     * Both class setters set the same record class, so whichever the caller uses, the last call
     * wins.
     */
    @Override
    public void setItemClass(Class<? extends RealmModel> itemClass) {
        setRecordClass(itemClass);
    }

    @Override
    public void setModelClass(Class<? extends RealmModel> modelClass) {
        setRecordClass(modelClass);
    }

    /**
     * Time column and time field both become the range column.
     */
    @Override
    public void setTimeColumn(String column) {
        setRangeColumn(column);
    }

    @Override
    public void setTimeField(String field) {
        setRangeColumn(field);
    }

    @Override
    public void setValueColumn(String column) {
        valueColumn = column;
        setDefaultColumn(column);
    }

    @Override
    public void setValueField(String field) {
        setValueColumn(field);
    }

    @Override
    public void load() {
        initFields();
    }

    @Override
    public void refresh() {
        initFields();
    }

    @Override
    public TimeRange getType() {
        return getTimeRange();
    }

    @Override
    public TimeRange getChartType() {
        return getTimeRange();
    }

    /**
     * A range with no records gives null from Realm's min, which is shown as 0; max behaves the
     * same.
     */
    @Override
    public double getMin() {
        Number min = buildDefaultQuery().findAll().min(valueColumn);
        return min == null ? 0 : min.doubleValue();
    }

    @Override
    public double getMax() {
        Number max = buildDefaultQuery().findAll().max(valueColumn);
        return max == null ? 0 : max.doubleValue();
    }

    @Override
    public int bluetoothAdapter() {
        return getBucketCount();
    }

    @Override
    public double getValue(int bucket) {
        return valueAt(bucket);
    }

    @Override
    public long getTimestamp(int bucket) {
        return getStart(bucket);
    }

    @Override
    public long getTimeSpan() {
        return getSpan();
    }

    @Override
    public long getPeriodLength() {
        return bucketWidth;
    }

    @Override
    public ChartModel.Query query() {
        // Each call starts a new query from the default one, so bands counted one after another
        // don't share filters.
        final RealmQuery<? extends RealmModel> query = buildDefaultQuery();
        return new ChartModel.Query() {
            @Override
            public ChartModel.Query from(String field, int value) {
                // from keeps values below the given one and to keeps values at or above it, so
                // from(f, 120).to(f, 100) counts 100 ≤ value < 120.
                query.lessThan(field, value);
                return this;
            }

            @Override
            public ChartModel.Query to(String field, int value) {
                query.greaterThanOrEqualTo(field, value);
                return this;
            }

            @Override
            public long getCount() {
                return query.count();
            }
        };
    }
}
