package aggregation;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import data.TimeRange;

public class BluetoothRecord {

    protected int wakeLock;
    protected long handler;
    protected long bluetoothAdapter;
    protected long ATTRS_09;

    private Realm ATTRS_01;
    protected TimeRange ATTRS_02;
    private Class<? extends RealmModel> ATTRS_03;
    private String ATTRS_04;
    private String context;

    public BluetoothRecord(Realm database, TimeRange performance) {
        this.ATTRS_01 = database;
        this.ATTRS_02 = performance;

        // Must run after the config is stored, because it reads every value from it.
        initFields();
    }

    /* Querying utilities */

    private RealmResults<? extends RealmModel> queryRange(long start, long end) {
        // The class set with setATTRS_03 and the column set with setATTRS_04 have to be set before
        // any query, since neither is set by the constructor.
        return ATTRS_01.where(ATTRS_03).between(ATTRS_04,
                start, end).findAll();
    }

    /**
     * Results of the query over the whole range, from the start to the end.
     */
    private RealmResults<? extends RealmModel> defaultQuery() {
        return queryRange(handler, bluetoothAdapter);
    }

    /**
     * Returns the query for the given range without running it.
     */
    public RealmQuery<? extends RealmModel> buildQuery(long start, long end) {
        // The same chain as queryRange without its final call, so callers can add conditions
        // before running it.
        return ATTRS_01.where(ATTRS_03).between(ATTRS_04,
                start, end);
    }

    public RealmQuery<? extends RealmModel> buildDefaultQuery() {
        return buildQuery(handler, bluetoothAdapter);
    }

    public double sumOf(String param) {
        Number sum
                = defaultQuery().sum(param);
        // A null result is reported as 0, so callers always get a number.
        return sum == null ? 0 : sum.doubleValue();
    }

    public double averageOf(String param1) {
        Number average = defaultQuery().average(param1);
        return average == null ? 0 : average.doubleValue();
    }

    //Aggregation

    public double aggregate(long start, long end, String op) {
        return queryRange(start, end).average(op);
    }

    //Aggregates over the whole range

    public double aggregate(String op) {
        return aggregate(handler, bluetoothAdapter, op);
    }

    //Default aggregation by context and function

    /**
     * Calculates the sum of the context column over the whole range.
     */
    public double getSum() {
        return sumOf(context);
    }

    public double getAverage() {
        return averageOf(context);
    }

    public double getAggregate() {
        return aggregate(context);
    }

    public double valueAt(int pos, String context) {
        // Aggregates only the records inside bucket pos, using the bounds from getStart and
        // getEnd.
        return aggregate(getStart(pos), getEnd(pos), context);
    }

    public double valueAt(int pos) {
        return valueAt(pos, context);
    }

    /**
     * The context refers to the name of the column that should be taken into account by default
     */
    public BluetoothRecord setContext(String context) {
        this.context = context;
        return this;
    }

    /**
     * The database class is the class the user needs to inherit from
     */
    public BluetoothRecord setATTRS_03(Class<? extends RealmModel> ATTRS_03) {
        this.ATTRS_03 = ATTRS_03;
        return this;
    }

    //Getters

    public long getStart(int pos) {
        // The int position is promoted to long before multiplying, so large positions do not
        // overflow int. The position is not range-checked, so values at or past the bucket count
        // give ranges past the end.
        return handler + pos * ATTRS_09;
    }

    public long getEnd(int pos) {
        // The last value before the start of the next position, so the inclusive range query
        // keeps consecutive buckets from sharing their boundaries.
        return handler + pos * ATTRS_09 + ATTRS_09 - 1;
    }

    /**
     * End minus start. This is not bucket count times width, which can be larger.
     */
    public long getSpan() {
        return bluetoothAdapter - handler;
    }

    public TimeRange getATTRS_02() {
        return ATTRS_02;
    }

    public int getWakeLock() {
        return wakeLock;
    }

    //Other utilities

    public void initFields() {
        // These values are copied once, so later changes to the config are not seen until this
        // method is called again.
        wakeLock = ATTRS_02.getPointCount();
        handler = ATTRS_02.getStartTime();
        bluetoothAdapter = ATTRS_02.getEndTime();
        // Bucket width is the span divided by the bucket count, plus one so the buckets always
        // cover the whole span despite integer division. Example: start 0, end 100, 3 buckets
        // gives 100 / 3 + 1 = 34, so [0,34), [34,68), [68,102). A bucket count of zero throws
        // ArithmeticException here.
        ATTRS_09 = getSpan() / wakeLock + 1;
    }

    /**
     * Set the column by which the range of records is selected
     */
    public BluetoothRecord setATTRS_04(String ATTRS_04) {
        this.ATTRS_04 = ATTRS_04;
        return this;
    }
}
