/*
 * Holds one data point's time range, values, timestamp, elapsed time and two int indexes. It is
 * built either from arguments given directly or from a DataPoint, whose source and type are looked
 * up in a shared list of indexed entries. Instances are immutable apart from the values array,
 * which is stored and returned without copying. Equality compares every field except elapsedNanos,
 * and writeToParcel serializes all seven fields under fixed ids 1 to 7.
 */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import fitnessdata.IndexedEntry;
import fitnessdata.RawDataPointCreator;
import fitnessdata.Value;
import fitnessutil.DataUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Compact form of a DataPoint that refers to its source and type by index into a shared list.
 */
@KeepName
public final class RawDataPoint extends AbstractSafeParcelable {

    /**
     * Creator that Parcelable uses to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<RawDataPoint> CREATOR = new RawDataPointCreator();
    private final long startTimeNanos;
    private final long endTimeNanos;
    private final int dataSourceIndex;
    private final int dataTypeIndex;
    private final long timestampNanos;

    private final long elapsedNanos;
    private final Value[] values;

    /**
     * Stores the arguments as given, with no checks on indexes or times; the values array is kept
     * by reference.
     */
    public RawDataPoint(long startTimeNanos, long endTimeNanos, Value[] values, int dataSourceIndex,
                        int dataTypeIndex, long timestampNanos, long elapsedNanos) {
        this.startTimeNanos = startTimeNanos;
        this.endTimeNanos = endTimeNanos;
        this.dataSourceIndex = dataSourceIndex;
        this.dataTypeIndex = dataTypeIndex;
        this.timestampNanos = timestampNanos;
        this.elapsedNanos = elapsedNanos;
        this.values = values;
    }

    /**
     * Constructs a RawDataPoint from a DataPoint, storing indexes into the given list in place of
     * the referenced objects.
     *
     * @param rawDataPoint          A DataPoint
     * @param indexedDataSourcesAndDataTypes The list the stored indexes refer to
     */
    RawDataPoint(DataPoint rawDataPoint, List<IndexedEntry> indexedDataSourcesAndDataTypes) {
        // Start and end times are requested in nanoseconds so that they match the units of the
        // fields they fill.
        TimeUnit timeUnit = TimeUnit.NANOSECONDS;
        this.startTimeNanos = rawDataPoint.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll(timeUnit);
        this.endTimeNanos = rawDataPoint.l11111ll1ll11111ll11llll1l1ll1llll11l1l111ll11l11l1l11llll1l1111l1ll1ll111l111l1l111ll1l1lll1l1llllll11lll11llll1111l1l1ll111l1(timeUnit);
        this.values = rawDataPoint.ll1ll111l1lllllll1l111lll11l111111ll11111l1111l1llll11ll11ll1l1ll1l11l1lll111l1lll11l1l1l1llll111lll11ll11l11111l11111l11111l11();
        // Both indexes are looked up in the same list, so the stored numbers are positions in that
        // one list and only mean something alongside it.
        this.dataSourceIndex = DataUtils
                .indexOf(rawDataPoint.l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l(), indexedDataSourcesAndDataTypes);
        this.dataTypeIndex = DataUtils
                .indexOf(rawDataPoint.lll1ll1l1ll11l1l1l1l1ll1l1111l1lllll11l11111lllllllll11l1l11111l1l11l1l11l1lll1l1l111l111ll11l111lll1l1lll11l11111lll1l11l11111(), indexedDataSourcesAndDataTypes);
        this.timestampNanos = rawDataPoint.ll111l1llllll1ll1ll1l1llll1lllll111ll11llll1lll1lll1ll1l11l11l1lll11l1lllll1l11lll11l11111ll11l111l1l111lll1l1l1111l1ll1l111111();
        this.elapsedNanos = rawDataPoint.lllll11lll11ll1ll11l1lll111ll1l11l1lllllll11l1111l1l111llll1l1l11l11ll1lll1l1l11lll1111lll1l11l1llll11l11l111llll1111l11l1111l1();

    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof RawDataPoint)) {
            return false;
        }
        RawDataPoint rawdp = (RawDataPoint) o;

        return startTimeNanos == rawdp.startTimeNanos
                && endTimeNanos == rawdp.endTimeNanos
                && Arrays.equals(values, rawdp.values)
                && dataSourceIndex == rawdp.dataSourceIndex
                && dataTypeIndex == rawdp.dataTypeIndex
                && timestampNanos == rawdp.timestampNanos;
    }


    @Override
    public final int hashCode() {
        // Hashes only the start and end times, which equals also compares, so equal objects always
        // share a hash code; points with the same range but different values or indexes collide.
        return Objects.hashCode(startTimeNanos, endTimeNanos);
    }

    public final int getDataSourceIndex() {
        return dataSourceIndex;
    }

    public final long getTimestampNanos() {
        return timestampNanos;
    }

    public final int getDataTypeIndex() {
        return dataTypeIndex;
    }

    public final long getStartTimeNanos() {
        return startTimeNanos;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this point.
     */
    public final Value[] getValues() {
        return values;
    }

    public final long getEndTimeNanos() {
        return endTimeNanos;
    }

    public final long getElapsedNanos() {
        return elapsedNanos;
    }

    @Override
    public final String toString() {
        // Locale.US keeps number formatting fixed. For example, empty values, a range of 10 to 20
        // and indexes 0 and 1 give "RawDataPoint{[]@[10, 20](0,1)}". The timestamp and elapsed
        // time are not printed.
        return String.format(Locale.US, "RawDataPoint{%s@[%s, %s](%d,%d)}",
                Arrays.toString(values),
                startTimeNanos, endTimeNanos, dataSourceIndex, dataTypeIndex);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The header reserves room for the object's length, which finishObjectHeader fills in once
        // all fields are written, so every field write must come between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Ids 1 to 7 identify each value in the parcel and readers match on them, so existing ids
        // must not be renumbered.
        SafeParcelWriter.writeLong(dest, 1, this.startTimeNanos);
        SafeParcelWriter.writeLong(dest, 2, this.endTimeNanos);
        // With false, a null values array is not written at all, so field 3 is simply absent from
        // the parcel.
        SafeParcelWriter.writeTypedArray(dest, 3, this.values, flags, false);

        SafeParcelWriter.writeInt(dest, 4, this.dataSourceIndex);
        SafeParcelWriter.writeInt(dest, 5, this.dataTypeIndex);
        SafeParcelWriter.writeLong(dest, 6, this.timestampNanos);
        SafeParcelWriter.writeLong(dest, 7, this.elapsedNanos);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
