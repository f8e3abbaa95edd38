/*
 * Rebuilds a Record from a Parcel by reading tagged fields until the parcel position reaches the
 * bound from ParcelReader.readSize, then passes the collected int, Header and Entry to the Record
 * constructor; newArray supplies typed Record arrays.
 */
package record;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

import entry.Entry;

import header.Header;

public final class RecordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = ParcelReader.readSize(parcel);
        // Defaults stand when a field is absent: the header and entry stay null and i stays zero.
        Header header = null;
        Entry entry = null;
        int i = 0;
        // Field 1 is the int, 2 the header, 3 the entry; other fields are skipped.
        while (parcel.dataPosition() < size) {
            int tag = ParcelReader.readTag(parcel);
            int gatt = ParcelReader.getFieldId(tag);
            if (gatt != 1) {
                if (gatt != 2) {
                    if (gatt != 3) {
                        // Unrecognised ids go to skipField with their tag instead of failing the
                        // read.
                        ParcelReader.skipField(parcel, tag);
                    } else {
                        entry = ParcelReader.readParcelable(parcel, tag, Entry.CREATOR);
                    }
                } else {
                    header = ParcelReader.readParcelable(parcel, tag, Header.CREATOR);
                }
            } else {
                i = ParcelReader.readInt(parcel, tag);
            }
        }
        // Checked against the same bound the loop used, once every field has been read.
        ParcelReader.enforceEnd(parcel, size);
        return new Record(i, header, entry);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Record[i];
    }
}
