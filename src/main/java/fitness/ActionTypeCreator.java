/*
 * Rebuilds an ActionType from a Parcel written as a run of id-tagged fields. createFromParcel
 * reads a header that gives the object's end position. It then reads field headers one by one and
 * dispatches on the id taken from each, so a repeated id overwrites the earlier value. Finally it
 * passes the collected values to the ActionType constructor.
 */
package fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import parcel.ParcelHelper;

public final class ActionTypeCreator implements Parcelable.Creator<ActionType> {

    @Override
    public ActionType createFromParcel(Parcel in) {
        // The result is compared against dataPosition in the loop, so it acts as the end offset of
        // this object rather than a length.
        int size = ParcelHelper.readHeader(in);
        DataType dataType = null;
        String text = null;
        ActionExtras extras = null;
        ActionMetadata metadata = null;
        String secondText = null;
        int[] values = null;
        // Any field absent from the parcel keeps these defaults: null for objects and the array, 0
        // for value.
        int value = 0;
        // Read fields by id until the end of the object; unknown ids are skipped.
        while (in.dataPosition() < size) {
            int header = ParcelHelper.readInt(in);
            switch (ParcelHelper.getField(header)) {
                case 1:
                    dataType = ParcelHelper.readParcelable(in,
                            header,
                            DataType.CREATOR);
                    break;
                case 2:
                    text = ParcelHelper.readString(in, header);
                    break;
                case 3:
                    value = ParcelHelper.readIntField(in, header);
                    break;
                case 4:
                    extras = ParcelHelper.readParcelable(in,
                            header,
                            ActionExtras.CREATOR);
                    break;
                case 5:
                    metadata = ParcelHelper.readParcelable(in,
                            header,
                            ActionMetadata.CREATOR);
                    break;
                case 6:
                    secondText = ParcelHelper.readString(in, header);
                    break;
                // No case handles id 7, so such a field falls to default and is skipped.
                case 8:
                    values = ParcelHelper.readIntArray(in, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(in, header);
                    break;
            }
        }
        ParcelHelper.skipToEnd(in, size);
        // Arguments follow field id order: 1 through 6, then 8.
        return new ActionType(dataType,
                text,
                value,
                extras,
                metadata,
                secondText,
                values);
    }

    @Override
    public ActionType[] newArray(int size) {
        return new ActionType[size];
    }
}
