package cz.fendezo.mibandtools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Follows the phone's call state: ringing, in a call or idle. */
public class MiBandPhoneStateReceiver extends BroadcastReceiver {

    private static volatile String state = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()) && intent.getStringExtra(TelephonyManager.EXTRA_STATE) != null)
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    }

    public static boolean isRinging() {
        return TelephonyManager.EXTRA_STATE_RINGING.equals(state);
    }

    /** A call rings or runs. */
    public static boolean isActive() {
        return !TelephonyManager.EXTRA_STATE_IDLE.equals(state);
    }
}
