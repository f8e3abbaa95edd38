/*
 * Holds the outcome of a sync-info request as an immutable parcelable result: a Status, a sync
 * timestamp and a nullable sync-enabled flag. SyncInfoResultCreator handles both directions of
 * parceling, through CREATOR when reading and through writeToParcel when writing. Equality and
 * hashing use only status and timestamp.
 */
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * SyncInfoResult holds sync information and always contains a {@link Status}.
 */
public class SyncInfoResult extends AbstractSafeParcelable implements Result {

    /**
     * Rebuilds instances from a Parcel, using the same creator class that writeToParcel calls.
     */
    public static final Parcelable.Creator<SyncInfoResult> CREATOR
            = new SyncInfoResultCreator();

    private final int versionCode;
    private final Status status;
    private final long timestamp;
    /**
     * Boxed so it can be null, and left out of equals and hashCode, so results that differ only
     * here compare equal.
     */
    private final Boolean syncEnabled;

    SyncInfoResult(int versionCode, Status status, long timestamp, Boolean syncEnabled) {
        this.versionCode = versionCode;
        this.status = status;
        this.timestamp = timestamp;
        this.syncEnabled = syncEnabled;
    }

    private boolean isEqualTo(SyncInfoResult other) {
        // Throws NullPointerException when this status is null; the timestamp is autoboxed for
        // Objects.equal.
        return this.status.equals(other.status) &&
                Objects.equal(this.timestamp, other.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof SyncInfoResult && isEqualTo((SyncInfoResult) o));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(status, timestamp);
    }

    int getVersionCode() {
        return versionCode;
    }

    /** Returns whether syncing is enabled. */
    public Boolean getSyncEnabled() {
        // May return null, so unboxing the result directly can throw NullPointerException.
        return syncEnabled;
    }

    /** Returns the sync timestamp. */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("status", status)
                .add("timestamp", timestamp)
                .add("syncEnabled", syncEnabled)
                .toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing goes through the creator class, so the parcel layout lives in one place.
        SyncInfoResultCreator.writeToParcel(this, parcel, flags);
    }
}
