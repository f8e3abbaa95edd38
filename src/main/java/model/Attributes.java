/*
 * Holds a version code, a result and a payload as an Android parcelable with final fields, written
 * as one framed object whose fields are tagged 1 to 3; CREATOR is the entry point for recreating
 * it.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;
import payload.Payload;
import result.Result;

public final class Attributes extends ParcelableBase {

	public static final Parcelable.Creator<Attributes> CREATOR = new AttributesCreator();

	private final int versionCode;

	private final Result result;

	private final Payload payload;

	Attributes(int versionCode, Result result,
			Payload payload) {
		this.versionCode = versionCode;
		this.result = result;
		this.payload = payload;
	}

	// The argument is not used; the result always gets code 8.
	public Attributes(int code) {
		this(new Result(8, null), null);
	}

	// Only the result is kept; the payload argument is ignored.
	private Attributes(Result result, Payload payload) {
		// Every instance built through this path gets version code 1.
		this(1, result, null);
	}

	public final Result getResult() {
		return this.result;
	}

	public final Payload getPayload() {
		return this.payload;
	}

	/**
	 * The header from beginObject is passed to finishObject, so all three tagged fields must be
	 * written between those two calls.
	 */
	@Override public final void writeToParcel(Parcel parcel, int flags) { int header = ParcelWriter.beginObject(parcel); ParcelWriter.writeInt(parcel, 1, versionCode); ParcelWriter.writeParcelable(parcel, 2, result, flags, false); ParcelWriter.writeParcelable(parcel, 3, payload, flags, false); ParcelWriter.finishObject(parcel, header); }

}
