package util;

import android.telephony.SmsManager;

/** Text messages sent from the phone. */
public class SmsUtils {

    /** Sends the text to the number, in parts when it is long. */
    public static void sendSms(String number, String message) {
        SmsManager manager = SmsManager.getDefault();
        manager.sendMultipartTextMessage(number, null, manager.divideMessage(message), null, null);
    }
}
