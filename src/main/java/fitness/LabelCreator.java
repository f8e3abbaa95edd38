/*
 * Rebuilds a Label from a Parcel by reading tagged fields up to the end position from the header,
 * with id 1 as the label and id 3 as the detail.
 */
package fitness;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class LabelCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel p) {
    int end = ParcelReader.validateObjectHeader(p);
    String label = null;
    String detail = null;
    while (p.dataPosition() < end) {
      int header = ParcelReader.readHeader(p);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          label = ParcelReader.readString(p, header);
          break;
        case 3:
          detail = ParcelReader.readString(p, header);
          break;
        // Any other id, including 2, is skipped; a missing label or detail stays null.
        default:
          ParcelReader.skipUnknownField(p, header);
          break;
      }
    }
    ParcelReader.validateObjectEnd(p, end);
    return new Label(label, detail);
  }

  @Override
  public Object[] newArray(int size) {
    return new Label[size];
  }
}
