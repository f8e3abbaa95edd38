/*
 * Rebuilds a RawDataPoint from a parcel laid out as a header followed by tagged fields, and makes
 * typed arrays for the Parcelable framework. createFromParcel reads the header to learn where the
 * object ends, fills locals from fields 1 to 7 in whatever order they arrive, checks the header,
 * then builds the point.
 */
package fitnessdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.RawDataPoint;

import parcelreader.ParcelHelper;

public final class RawDataPointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the end position of this object's data, which bounds the loop
        // below.
        int end = ParcelHelper.readObjectHeader(parcel);
        // A field missing from the parcel keeps its default here: zero for numbers, null for the
        // value array.
        long firstTimestamp = 0;
        int secondIndex = 0;
        long secondTimestamp = 0;
        long thirdTimestamp = 0;
        long fourthTimestamp = 0;
        RawValue[] values = null;
        int firstIndex = 0;
        // Read each field by its number until the end of the object; unknown fields are skipped.
        while (parcel.dataPosition() < end) {
            int readTag = ParcelHelper.readTag(parcel);
            switch (ParcelHelper.getFieldNumber(readTag)) {
                case 1:
                    firstTimestamp = ParcelHelper.readLong(parcel, readTag);
                    break;
                case 2:
                    secondTimestamp = ParcelHelper.readLong(parcel, readTag);
                    break;
                case 3:
                    values = ParcelHelper.readTypedArray(parcel, readTag, RawValue.CREATOR);
                    break;
                case 4:
                    firstIndex = ParcelHelper.readInt(parcel, readTag);
                    break;
                case 5:
                    secondIndex = ParcelHelper.readInt(parcel, readTag);
                    break;
                case 6:
                    thirdTimestamp = ParcelHelper.readLong(parcel, readTag);
                    break;
                case 7:
                    fourthTimestamp = ParcelHelper.readLong(parcel, readTag);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, readTag);
                    break;
            }
        }
        // Runs only once the loop has read up to end.
        ParcelHelper.validateObjectHeader(parcel, end);
        // Arguments follow field-number order 1 to 7, not the order the locals are declared in.
        return new RawDataPoint(firstTimestamp, secondTimestamp, values, firstIndex, secondIndex, thirdTimestamp, fourthTimestamp);
    }

    @Override
    public final Object[] newArray(int i) {
        // Elements start out null.
        return new RawDataPoint[i];
    }
}
