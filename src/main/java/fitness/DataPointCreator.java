/*
 * Rebuilds a DataPoint from a Parcel: the object header gives the position where its fields end,
 * each tagged field up to there is stored by its id, and the end is checked before the DataPoint
 * constructor is called.
 */
package fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataPoint;

import parcel.ParcelReader;

public final class DataPointCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel parcel) {
    // Any field absent from the parcel keeps its default here, so missing times become 0 and
    // missing values or action types stay null.
    long startTimeNanos = 0L;
    long endTimeNanos = 0L;
    long timestampNanos = 0L;
    long rawTimestampNanos = 0L;
    Value[] values = null;
    ActionType actionType = null;
    ActionType originalActionType = null;
    int end = ParcelReader.validateObjectHeader(parcel);
    // Field order does not matter; a repeated id overwrites the earlier value, and id 2 or any
    // unlisted id is skipped.
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          actionType = ParcelReader.readParcelable(parcel, header, ActionType.CREATOR);
          break;
        case 3:
          timestampNanos = ParcelReader.readLong(parcel, header);
          break;
        case 4:
          rawTimestampNanos = ParcelReader.readLong(parcel, header);
          break;
        case 5:
          values = ParcelReader.readTypedArray(parcel, header, Value.CREATOR);
          break;
        case 6:
          originalActionType = ParcelReader.readParcelable(parcel, header, ActionType.CREATOR);
          break;
        case 7:
          startTimeNanos = ParcelReader.readLong(parcel, header);
          break;
        case 8:
          endTimeNanos = ParcelReader.readLong(parcel, header);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
      }
    }
    ParcelReader.validateObjectEnd(parcel, end);
    // Argument order differs from the field ids: start and end times (ids 7 and 8) are passed
    // last.
    return new DataPoint(actionType, timestampNanos, rawTimestampNanos, values, originalActionType, startTimeNanos,
        endTimeNanos);
  }

  @Override
  public Object[] newArray(int size) {
    return new DataPoint[size];
  }
}
