/*
 * Rebuilds a Record from a Parcel: it reads an end position, then loops over field headers whose
 * id picks which of three values to read, then moves the parcel to that end position and builds
 * the Record.
 */
package records;

import parcelutil.ParcelHelper;

public final class RecordCreator implements android.os.Parcelable.Creator {

    @Override
    public final java.lang.Object[] newArray(int arraySize) {
        return new Record[arraySize];
    }

    @Override
    public final java.lang.Object createFromParcel(android.os.Parcel parcel) {
        // The result is compared with dataPosition, so it acts as an absolute end position, not a
        // length.
        int objectsSize = ParcelHelper.readSize(parcel);
        // Fields absent from the parcel keep these defaults: 0 for both ints and null for the
        // Intent.
        int recordField = 0;
        android.content.Intent attr = null;
        int otherField = 0;

        // Read fields by id until the end of the object's data; unknown ids are skipped.
        while (parcel.dataPosition() < objectsSize) {
            final int header = ParcelHelper.readHeader(parcel);

            switch (ParcelHelper.getFieldId(header)) {
                case 1:
                    otherField = ParcelHelper.readInt(parcel, header);
                    break;

                case 2:
                    recordField = ParcelHelper.readInt(parcel, header);
                    break;

                case 3:
                    attr = ParcelHelper.readParcelable(parcel, header,
                            android.content.Intent.CREATOR);
                    break;

                default:
                    ParcelHelper.skipField(parcel, header);
                    break;
            }
        }

        // The loop stops once the position reaches or passes objectsSize, so this leaves the
        // parcel at exactly the object's end.
        ParcelHelper.seekTo(parcel, objectsSize);
        // Constructor arguments follow field ids 1, 2, 3, not the declaration order above.
        return new Record(otherField, recordField, attr);
    }
}
