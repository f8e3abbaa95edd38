/*
 * Wraps an Attrs value with a version code and writes both into a Parcel as one block holding
 * fields numbered 1 and 2.
 */
package attributes;

import android.os.Parcel;
import android.os.Parcelable;

import attrs.Attrs;
import parcel.Holder;
import parcel.Writer;

public final class Attributes extends Holder {

    public static final Parcelable.Creator<Attributes> CREATOR = new AttributesCreator();

    private final int mVersionCode;
    private final Attrs mAttrs;

    Attributes(int versionCode, Attrs attrs) {
        mVersionCode = versionCode;
        mAttrs = attrs;
    }

    public Attributes(Attrs attrs) {
        // Public construction always uses version code 1.
        this(1, attrs);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The id returned here must be passed to endBlock once both fields are written.
        int bpId = Writer.beginBlock(out);
        Writer.writeInt(out, 1, mVersionCode);
        Writer.writeObject(out, 2, mAttrs, flags, false);
        Writer.endBlock(out, bpId);
    }
}
