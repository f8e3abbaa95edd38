/*
 * Holds a data set as plain integers and a list of raw points so it can be parceled. The second
 * constructor builds one from a DataSet, deriving both type codes through DataSetHelper against
 * the supplied source and type lists. Equality and hashing ignore version and originalType, and
 * the creator handles parceling.
 */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.helpers.DataSetHelper;

import java.util.List;

@KeepName
public final class RawDataSet extends AbstractSafeParcelable {
    public static final Parcelable.Creator<RawDataSet> CREATOR = new RawDataSetCreator();

    /**
     * The version of the parcel
     */
    final int version;

    /**
     * Derived from the data set's own type against the dataSources list; this is the only field
     * hashCode reads.
     */
    public final int dataSetType;

    /**
     * Derived against the dataTypes list rather than dataSources; equals and hashCode ignore it.
     */
    public final int originalType;

    /**
     * The data points contained in this {@link RawDataSet}
     */
    public final List<RawDataPoint> dataPoints;

    /**
     * Whether this data set is raw.
     */
    public final boolean isRaw;

    public RawDataSet(int version,
                      int dataSetType,
                      int originalType,
                      List<RawDataPoint> dataPoints,
                      boolean isRaw) {
        this.version = version;
        this.dataSetType = dataSetType;
        this.originalType = originalType;
        this.dataPoints = dataPoints;
        this.isRaw = isRaw;
    }

    /**
     * Sets that differ only in version or originalType compare equal.
     */
    private boolean equalsDataSet(RawDataSet that) {
        return this.dataSetType == that.dataSetType &&
               this.isRaw == that.isRaw &&
               Objects.equal(this.dataPoints, that.dataPoints);
    }

    /**
     * The version is fixed at 3, and dataSources is used both to convert the points and to derive
     * dataSetType.
     */
    public RawDataSet(DataSet dataSet,
                      List<DataSource> dataSources,
                      List<DataType> dataTypes) {
        this.version = 3;
        this.dataPoints = dataSet.toRawDataPoints(dataSources);
        this.isRaw = dataSet.isRaw();
        this.dataSetType = DataSetHelper.toDataSetType(dataSet.getDataSetType(),
                                                       dataSources);
        this.originalType = DataSetHelper.toDataSetType(dataSet.getOriginalType(),
                                                        dataTypes);
    }

    @Override
    public boolean equals(Object o) {
        return this == o ||
               (o instanceof RawDataSet && equalsDataSet((RawDataSet)o));
    }

    /**
     * This stays consistent with equals, because equal sets share dataSetType, but all sets of one
     * type collide.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(dataSetType);
    }

    @Override
    public String toString() {
        return String.format("RawDataSet{%s@[%s]}", dataSetType, dataPoints);
    }

    /**
     * Field order on the wire is decided entirely by RawDataSetCreator.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        RawDataSetCreator.writeToParcel(this, out, flags);
    }
}
