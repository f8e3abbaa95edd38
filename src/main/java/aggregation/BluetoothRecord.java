package aggregation;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import data.TimeRange;

public class BluetoothRecord {

    protected int bucketCount;
    protected long startTime;
    protected long endTime;
    protected long bucketWidth;

    private Realm realm;
    protected TimeRange timeRange;
    private Class<? extends RealmModel> recordClass;
    private String rangeColumn;
    private String defaultColumn;

    public BluetoothRecord(Realm realm, TimeRange timeRange) {
        this.realm = realm;
        this.timeRange = timeRange;

        // Must run after the config is stored, because it reads every value from it.
        initFields();
    }

    /* Querying utilities */

    private RealmResults<? extends RealmModel> queryRange(long start, long end) {
        // The class set with setRecordClass and the column set with setRangeColumn have to be set before
        // any query, since neither is set by the constructor.
        return realm.where(recordClass).between(rangeColumn,
                start, end).findAll();
    }

    /**
     * Results of the query over the whole range, from the start to the end.
     */
    private RealmResults<? extends RealmModel> defaultQuery() {
        return queryRange(startTime, endTime);
    }

    /**
     * Returns the query for the given range without running it.
     */
    public RealmQuery<? extends RealmModel> buildQuery(long start, long end) {
        // The same chain as queryRange without its final call, so callers can add conditions
        // before running it.
        return realm.where(recordClass).between(rangeColumn,
                start, end);
    }

    public RealmQuery<? extends RealmModel> buildDefaultQuery() {
        return buildQuery(startTime, endTime);
    }

    public double sumOf(String column) {
        Number sum
                = defaultQuery().sum(column);
        // A null result is reported as 0, so callers always get a number.
        return sum == null ? 0 : sum.doubleValue();
    }

    public double averageOf(String column) {
        Number average = defaultQuery().average(column);
        return average == null ? 0 : average.doubleValue();
    }

    //Aggregation

    public double aggregate(long start, long end, String column) {
        return queryRange(start, end).average(column);
    }

    //Aggregates over the whole range

    public double aggregate(String column) {
        return aggregate(startTime, endTime, column);
    }

    //Default aggregation by the default column

    /**
     * Calculates the sum of the default column over the whole range.
     */
    public double getSum() {
        return sumOf(defaultColumn);
    }

    public double getAverage() {
        return averageOf(defaultColumn);
    }

    public double getAggregate() {
        return aggregate(defaultColumn);
    }

    public double valueAt(int pos, String column) {
        // Aggregates only the records inside bucket pos, using the bounds from getStart and
        // getEnd.
        return aggregate(getStart(pos), getEnd(pos), column);
    }

    public double valueAt(int pos) {
        return valueAt(pos, defaultColumn);
    }

    /**
     * The default column is the name of the column that should be taken into account by default
     */
    public BluetoothRecord setDefaultColumn(String defaultColumn) {
        this.defaultColumn = defaultColumn;
        return this;
    }

    /**
     * The database class is the class the user needs to inherit from
     */
    public BluetoothRecord setRecordClass(Class<? extends RealmModel> recordClass) {
        this.recordClass = recordClass;
        return this;
    }

    //Getters

    public long getStart(int pos) {
        // The int position is promoted to long before multiplying, so large positions do not
        // overflow int. The position is not range-checked, so values at or past the bucket count
        // give ranges past the end.
        return startTime + pos * bucketWidth;
    }

    public long getEnd(int pos) {
        // The last value before the start of the next position, so the inclusive range query
        // keeps consecutive buckets from sharing their boundaries.
        return startTime + pos * bucketWidth + bucketWidth - 1;
    }

    /**
     * End minus start. This is not bucket count times width, which can be larger.
     */
    public long getSpan() {
        return endTime - startTime;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public int getBucketCount() {
        return bucketCount;
    }

    //Other utilities

    public void initFields() {
        // These values are copied once, so later changes to the config are not seen until this
        // method is called again.
        bucketCount = timeRange.getPointCount();
        startTime = timeRange.getStartTime();
        endTime = timeRange.getEndTime();
        // Bucket width is the span divided by the bucket count, plus one so the buckets always
        // cover the whole span despite integer division. Example: start 0, end 100, 3 buckets
        // gives 100 / 3 + 1 = 34, so [0,34), [34,68), [68,102). A bucket count of zero throws
        // ArithmeticException here.
        bucketWidth = getSpan() / bucketCount + 1;
    }

    /**
     * Set the column by which the range of records is selected
     */
    public BluetoothRecord setRangeColumn(String rangeColumn) {
        this.rangeColumn = rangeColumn;
        return this;
    }
}
