/*
 * Packages an int, a binder, a parcelable result and two flags into a parcelable record. On
 * writing, each value goes into a numbered field inside an object header, and CREATOR rebuilds
 * instances when unparceling. Two records count as equal when their results match and the
 * interfaces wrapped from their binders match.
 */
package state;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelWriter;
import result.ParcelableResult;

public class SavedState extends BaseParcelable {
    public static final Parcelable.Creator<SavedState> CREATOR =
            new SavedStateCreator();

    private final int ATTRS_02;
    private IBinder ATTRS_03;
    private ParcelableResult ATTRS_04;
    private boolean context;
    private boolean wakeLock;

    /**
     * Package-private, so callers outside this package get instances only from CREATOR.
     */
    SavedState(int ATTRS_02,
            IBinder ATTRS_03,
            ParcelableResult ATTRS_04,
            boolean context,
            boolean wakeLock) {
        this.ATTRS_02 = ATTRS_02;
        this.ATTRS_03 = ATTRS_03;
        this.ATTRS_04 = ATTRS_04;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SavedState)) {
            return false;
        }
        SavedState other = (SavedState) o;
        // The int and both flags take no part in equality.
        return (ATTRS_04.equals(other.ATTRS_04)
                && getFragment()
                .equals(other.getFragment()));
    }

    public boolean isContext() {
        return context;
    }

    /**
     * Wraps the stored binder in its remote interface.
     */
    public RemoteAccessor getFragment() {
        return RemoteAccessor.Stub.asInterface(ATTRS_03);
    }

    public ParcelableResult getAttrs04() {
        return ATTRS_04;
    }

    public boolean isWakeLock() {
        return wakeLock;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written under its numbered field id inside an object header.
        int start = ParcelWriter.beginObjectHeader(dest);
        // Ids 1 to 5 fix the wire layout, so the reading side must use the same numbers.
        ParcelWriter.writeInt(dest, 1, ATTRS_02);
        ParcelWriter.writeIBinder(dest, 2, ATTRS_03, false);
        ParcelWriter.writeParcelable(dest, 3, getAttrs04(), flags, false);
        ParcelWriter.writeBoolean(dest, 4, isContext());
        ParcelWriter.writeBoolean(dest, 5, isWakeLock());
        // Closes the header opened above at its start position, so the two calls must pair.
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
