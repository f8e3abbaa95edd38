package util;

import android.telephony.SmsManager;

/** Text messages sent from the phone. */
public class SmsUtils {

    public static void sendSms(String number, String message) {
        SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
    }
}
