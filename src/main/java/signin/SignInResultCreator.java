/*
 * Rebuilds SignInResult objects from a Parcel that uses numbered field headers, reading a status
 * code and an account, then checking the end position.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

import account.AccountInfo;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Returns the end offset of this object's data, and the loop reads field headers until the
        // position reaches it.
        int validateObjectHeader = ParcelReader.validateObjectHeader(in);
        // These defaults stay when a field is absent: status 0 and no account.
        int statusCode = 0;
        AccountInfo googleSignInAccount = null;
        while (in.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    statusCode = ParcelReader.readInt(in, readHeader);
                    break;
                case 2:
                    googleSignInAccount = ParcelReader.createParcelable(in, readHeader, AccountInfo.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so extra fields do not stop
                    // parsing.
                    ParcelReader.skipUnknownField(in, readHeader);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, validateObjectHeader);
        return new SignInResult(statusCode, googleSignInAccount);
    }
}
