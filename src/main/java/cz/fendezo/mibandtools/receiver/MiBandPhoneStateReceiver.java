/*
 * Tracks the phone's call state from system broadcasts and picks the saved call rule that alerts
 * the band when a call rings. Each broadcast stores the new state in static fields that the static
 * getters read, and any state other than ringing dismisses the band's call alert. The answer and
 * reject helpers act on the ringing call through the system telecom service.
 */
package cz.fendezo.mibandtools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.ArrayList;
import java.util.List;

import model.Contact;
import settings.AppSettings;
import settings.BandNotification;
import settings.CallRejectSettings;
import util.ContactsProvider;

/**
 * Follows the phone's call state. A ringing call goes to the band as the caller's contact rule, the
 * rule of a group the caller is in, or the rule of all incoming calls; answering or the end of the
 * call stops the band's alert.
 */
public class MiBandPhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static and volatile so that the getters see the last broadcast state from any thread; before
     * the first broadcast it reads as idle.
     */
    private static volatile String state = TelephonyManager.EXTRA_STATE_IDLE;
    private static volatile String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String newState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()) || newState == null)
            return;
        // The state is stored before the ringing check, so isRinging and isActive also follow the
        // idle and off-hook states.
        state = newState;
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(newState)) {
            BandNotification.dismiss(context, "contact://**");
            return;
        }
        // Only a ringing broadcast updates the number, so it keeps the last caller's number after
        // the call ends.
        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        Contact caller = ContactsProvider.find(context, phoneNumber);
        // An unknown caller has no groups, so only a rule for any number can match it.
        List<String> groups = caller == null ? new ArrayList<String>() : ContactsProvider.getGroups(context, caller);
        CallRejectSettings settings = null;
        int rank = 0;
        for (CallRejectSettings rule : AppSettings.getInstance().getContactNotifications()) {
            // A rule for this contact ranks 3, a rule for one of its groups ranks 2, and a rule
            // for any number ranks 1. A rule ranked 0 is never chosen, and among equal ranks the
            // first one is kept. For example, the rules [any number, caller's group] rank 1 and
            // then 2, so the group rule wins.
            int ruleRank = caller != null && rule.getId().equals(caller.getId()) ? 3
                    : groups.contains(rule.getId()) ? 2 : rule.isAnyNumber() ? 1 : 0;
            if (ruleRank > rank) {
                settings = rule;
                rank = ruleRank;
            }
        }
        // No alert for the chosen rule if it is unsupported, if the number is hidden or empty and
        // the rule ignores hidden numbers, or if the caller is not a contact and the rule ignores
        // unknown numbers.
        if (settings == null || !settings.isSupported(context)
                || (phoneNumber == null || phoneNumber.isEmpty()) && settings.isIgnoreHiddenNumbers()
                || caller == null && settings.isIgnoreUnknownNumbers())
            return;
        settings.setCaller(phoneNumber, caller == null ? null : caller.getName());
        settings.onPrepare(context, false, false);
    }

    public static boolean isRinging() {
        return TelephonyManager.EXTRA_STATE_RINGING.equals(state);
    }

    /** A call rings or runs. */
    public static boolean isActive() {
        return !TelephonyManager.EXTRA_STATE_IDLE.equals(state);
    }

    /** The number of the ringing call, null when hidden. */
    public static String getPhoneNumber() {
        return phoneNumber;
    }

    private static TelecomManager telecom() {
        return (TelecomManager) MiBandToolsApplication.getContext().getSystemService(Context.TELECOM_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public static void answerCall() {
        telecom().acceptRingingCall();
    }

    @SuppressWarnings("MissingPermission")
    public static void rejectCall() {
        telecom().endCall();
    }
}
