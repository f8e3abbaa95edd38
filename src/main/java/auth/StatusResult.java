/*
 * Holds a parcelable result made of a version, a result code and an optional resolution Intent,
 * and exposes it as a Status. getStatus maps result code zero to one Status constant and any other
 * code to another. writeToParcel writes the three fields under ids 1 to 3 between begin and finish
 * calls.
 */
package auth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.StatusProvider;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class StatusResult
        extends ParcelableBase
        implements StatusProvider {
    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
    private final int versionCode;
    private int resultCode;
    private Intent resolutionIntent;

    public StatusResult() {
        // Goes through the two-argument constructor, so the instance ends with version 2, result
        // code 0 and no intent.
        this(0, null);
    }

    StatusResult(int versionCode,
                 int resultCode,
                 Intent resolutionIntent) {
        this.versionCode = versionCode;
        this.resultCode =
                resultCode;
        this.resolutionIntent = resolutionIntent;
    }

    private StatusResult(int code,
                         Intent intent) {
        this(2, 0, null);
    }

    @Override
    public final Status getStatus() {
        // Only zero selects the first constant; negative and positive codes both fall through to
        // the second.
        if (resultCode
                == 0) {
            return Status.ll11l11l11l11lll1ll1111l11ll11llllll1111111ll11l111llllll11llll1l11l1l1l111111ll1111l11lll11ll1ll1l1ll111ll111l11l1l11l111l11l1;
        }
        return Status.l111111l11111l11lll1l1lll1l11ll11lllllll1ll111llll1ll111lll1llllll11l1lllllll1l111ll1lll11l11lll11lll1ll11ll11111l1l11l1lll1111;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned value must be handed to finishObject at the end to close the object.
        int status = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel,
                1,
                versionCode);
        ParcelWriter.writeInt(parcel,
                2,
                resultCode);
        ParcelWriter.writeParcelable(parcel,
                3,
                resolutionIntent,
                flags, false);
        ParcelWriter.finishObject(parcel,
                status);
    }
}
