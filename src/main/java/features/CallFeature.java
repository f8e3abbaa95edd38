package features;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone-call state, as features see it.
 */
public class CallFeature {

    public static boolean isCallActive(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
