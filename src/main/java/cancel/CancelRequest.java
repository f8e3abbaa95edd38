/*
 * Holds a bundle and an array of parcel items for a cancel request and writes both into a Parcel,
 * with CREATOR as its Parcelable creator.
 */
package cancel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelItem;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class CancelRequest extends ParcelableBase {

    public static final Parcelable.Creator<CancelRequest> CREATOR = new CancelRequestCreator();


    Bundle bundle;
    ParcelItem[] parcelables;


    public CancelRequest() {
    }

    CancelRequest(Bundle bundle, ParcelItem[] parcelables) {
        this.bundle = bundle;
        this.parcelables = parcelables;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned header value must be passed to finishHeader after every field is written;
        // the fields use ids 1 and 2.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.bundle, false);
        ParcelWriter.writeTypedArray(parcel, 2, this.parcelables, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
