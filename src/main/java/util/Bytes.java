package util;

import android.util.Log;

/** Byte helpers of the band requests that stand nowhere else. */
public class Bytes {

    /** Logs a band packet that came at an unexpected time, in hex. */
    public static void dump(byte[] bytes) {
        Log.d("Bytes", AddressFilter.bytesToHex(bytes, ' '));
    }
}
