package history;

import io.realm.RealmModel;

import data.TimeRange;

/**
 * The bar chart's view of its data (data.HeartRateChartData): the stored records of one class in
 * a time range, split into time buckets.
 */
public interface HistoryPresenter {

    void setItemClass(Class<? extends RealmModel> itemClass);

    void setTimeColumn(String column);

    void setValueColumn(String column);

    /** Reads the range's times again (a range such as the last hour moves on). */
    void load();

    TimeRange getType();

    double getMin();

    double getAverage();

    double getMax();

    /** The number of buckets. */
    int bluetoothAdapter();

    /** The average value in the bucket, 0 without records. */
    double getValue(int bucket);

    /** Where the bucket starts. */
    long getTimestamp(int bucket);

    long getTimeSpan();

    /** The length of one bucket. */
    long getPeriodLength();
}
