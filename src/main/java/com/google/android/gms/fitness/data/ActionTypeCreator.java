/*
 * Rebuilds an ActionType from a parcel by reading tagged fields up to the end position given by
 * the header, then passing the collected string, int and Boolean to the constructor.
 */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

/**
 * Creator for {@link ActionType} instances read from a parcel.
 */
public final class ActionTypeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcelable) {
        // k is the absolute parcel position where this object's data ends, so the loop stops
        // there.
        int k = ParcelReader.readHeader(parcelable);
        // Fields absent from the parcel keep these defaults: null, null and 0.
        String string = null;
        Boolean bool = null;
        int level = 0;
        while (parcelable.dataPosition() < k) {
            int j = ParcelReader.readInt(parcelable);
            switch (ParcelReader.getFieldId(j)) {
                case 1:
                    string = ParcelReader.readString(parcelable, j);
                    break;
                case 2:
                    level = ParcelReader.readInt(parcelable, j);
                    break;
                case 3:
                    bool = ParcelReader.readBoolean(parcelable, j);
                    break;
                default:
                    // Field ids other than 1 to 3 are skipped so that extra fields do not stop the
                    // read.
                    ParcelReader.skipUnknownField(parcelable, j);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcelable, k);
        return new ActionType(string, level, bool);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActionType[size];
    }
}
