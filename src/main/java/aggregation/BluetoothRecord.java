package aggregation;

import io.realm.RealmQuery;
import io.realm.ll1l1l1111ll111l1l1ll1lllll11lll1l1l1lll11l1l11l1l11lllllll1ll1l1llll1ll1lll1l1l11l1ll1llll1l1ll11l111l1l1lll11llll11l111ll111l1ll111l11l1lll1l1ll1l1l1ll1111lllll1lll11l1ll111l11llll1lll1l1111ll11l1l11lll1ll111111l111l1111l11l11lllllll1l;
import io.realm.ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll;
import io.realm.llll1l1l1l11l1l1ll1l1l111l1llll1111l11ll11lll1ll1lll1l1l11;

public class BluetoothRecord {

    protected int wakeLock;
    protected long handler;
    protected long bluetoothAdapter;
    protected long ATTRS_09;

    private llll1l1l1l11l1l1ll1l1l111l1llll1111l11ll11lll1ll1lll1l1l11 ATTRS_01;
    protected RangeConfig ATTRS_02;
    private Class<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> ATTRS_03;
    private String ATTRS_04;
    private String context;

    public BluetoothRecord(llll1l1l1l11l1l1ll1l1l111l1llll1111l11ll11lll1ll1lll1l1l11 database, RangeConfig performance) {
        this.ATTRS_01 = database;
        this.ATTRS_02 = performance;

        // Must run after the config is stored, because it reads every value from it.
        initFields();
    }

    /* Querying utilities */

    private ll1l1l1111ll111l1l1ll1lllll11lll1l1l1lll11l1l11l1l11lllllll1ll1l1llll1ll1lll1l1l11l1ll1llll1l1ll11l111l1l1lll11llll11l111ll111l1ll111l11l1lll1l1ll1l1l1ll1111lllll1lll11l1ll111l11llll1lll1l1111ll11l1l11lll1ll111111l111l1111l11l11lllllll1l<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> queryRange(long start, long end) {
        // The class set with setATTRS_03 and the column set with setATTRS_04 have to be set before
        // any query, since neither is set by the constructor.
        return ATTRS_01.lll1l1l1llllll11lllll1111l11lll111ll11lllll1l1111ll1111l11l11lll11l1lll11111l1l111l11ll1l1ll1ll1l1ll1l1lll1l1l11l1111ll111lll1l(ATTRS_03).lll11l111l1l1ll11ll1ll111l11l1llllllll111l11ll1l11lll1l11lll1l111llll11l1l11lll111lll11l1ll1l11l1lll111l1ll11l111l11l11l1111lll(ATTRS_04,
                start, end).l111l1lll1l1l1111ll1l1l11l11l1l1lll11ll111111111l111111ll1ll1lllll111ll1111111ll111l11ll1111ll1lllll1ll1l1l1lllll1lllll11l1ll11();
    }

    /**
     * Results of the query over the whole range, from the start to the end.
     */
    private ll1l1l1111ll111l1l1ll1lllll11lll1l1l1lll11l1l11l1l11lllllll1ll1l1llll1ll1lll1l1l11l1ll1llll1l1ll11l111l1l1lll11llll11l111ll111l1ll111l11l1lll1l1ll1l1l1ll1111lllll1lll11l1ll111l11llll1lll1l1111ll11l1l11lll1ll111111l111l1111l11l11lllllll1l<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> defaultQuery() {
        return queryRange(handler, bluetoothAdapter);
    }

    /**
     * Returns the query for the given range without running it.
     */
    public RealmQuery<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> buildQuery(long start, long end) {
        // The same chain as queryRange without its final call, so callers can add conditions
        // before running it.
        return ATTRS_01.lll1l1l1llllll11lllll1111l11lll111ll11lllll1l1111ll1111l11l11lll11l1lll11111l1l111l11ll1l1ll1ll1l1ll1l1lll1l1l11l1111ll111lll1l(ATTRS_03).lll11l111l1l1ll11ll1ll111l11l1llllllll111l11ll1l11lll1l11lll1l111llll11l1l11lll111lll11l1ll1l11l1lll111l1ll11l111l11l11l1111lll(ATTRS_04,
                start, end);
    }

    public RealmQuery<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> buildDefaultQuery() {
        return buildQuery(handler, bluetoothAdapter);
    }

    public double sumOf(String param) {
        Number sum
                = defaultQuery().l1lll1l1ll11111lllll11l11l11l1111ll111ll1l1l1l111ll11l111l11l111l111l1l1111ll111l1l1l1ll11ll111l1l11ll11ll11l11l11l11l1l1ll1111(param);
        // A null result is reported as 0, so callers always get a number.
        return sum == null ? 0 : sum.doubleValue();
    }

    public double averageOf(String param1) {
        Number average = defaultQuery().l1111l1l1ll1l1lllllll111l11l11lll1llll111l11l1llll11l1l111ll11111l11ll1ll111ll1l1ll111lll1ll1111ll11ll1111l1lll11l1111l11ll1l11(param1);
        return average == null ? 0 : average.doubleValue();
    }

    //Aggregation

    public double aggregate(long start, long end, String op) {
        return queryRange(start, end).l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l(op);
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
    public BluetoothRecord setATTRS_03(Class<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> ATTRS_03) {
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
        // One bucket width past the start of the same position, so consecutive buckets share their
        // boundaries.
        return handler + pos * ATTRS_09 + ATTRS_09;
    }

    /**
     * End minus start. This is not bucket count times width, which can be larger.
     */
    public long getSpan() {
        return bluetoothAdapter - handler;
    }

    public RangeConfig getATTRS_02() {
        return ATTRS_02;
    }

    public int getWakeLock() {
        return wakeLock;
    }

    //Other utilities

    public void initFields() {
        // These values are copied once, so later changes to the config are not seen until this
        // method is called again.
        wakeLock = ATTRS_02.getBucketCount();
        handler = ATTRS_02.getStart();
        bluetoothAdapter = ATTRS_02.getEnd();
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
