/*
 * Turns press counts from the band's primary button characteristic into actions named by a target
 * URI. onConnected subscribes to notifications, and onValueChanged unsubscribes, parses the value
 * into a press or clearNotification number and compares it with the stored count. The action runs
 * only when the count rises within a 15-second window, or when a numeric clearNotification
 * arrives. The count and time are shared state, optionally mirrored into an Intent's extras.
 * stopRunningActions separately cancels active alarms, a nap or a Sleep as Android session.
 */
package action;

import android.app.PendingIntent;
import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;
import connection.AccessToken;
import connection.BandUuids;
import feature.ActionManager;
import feature.ContactLauncher;
import feature.Nap;
import model.Alarm;
import protocol.DataParser;
import settings.AppSettings;
import util.ContactHelper;
import util.IntentDispatcher;
import util.TextUtil;
import util.ValueMap;

import java.util.UUID;

/**
 * Reacts to band button values and runs the action named by its target URI when the press counter rises.
 * The counter and the time it was last seen can be kept in an Intent's extras.
 */
public class ButtonAction extends BaseAction implements DeviceListener
{
    private String targetUri;
    private UUID serviceUuid;

    private UUID characteristicUuid;
    private Intent stateIntent;

    /**
     * Last counter value seen from the band; zero means nothing is stored yet.
     */
    private int pressCount;
    private long lastPressTime;

    public ButtonAction(String target, Intent extras)
    {
        super(target == null ? "button://**" : "button://" + target);
        targetUri = target == null ? "button://**" : target;
        serviceUuid = BandUuids.getServiceUuid(BandUuids.primaryCharacteristicUuid);
        characteristicUuid = BandUuids.primaryCharacteristicUuid;
        // Without extras the count and time stay zero, so the first value starts a new sequence
        // and nothing is written back.
        if(extras != null)
        {
            stateIntent = extras;
            pressCount = extras.getIntExtra("buttonActionCount", 0);
            lastPressTime = extras.getLongExtra("buttonActionTimestamp", 0);
        }
    }

    // Stops a running alarm, nap or Sleep as Android session and resets its button action.
    public static void stopRunningActions()
    {
        // Any Throwable is swallowed, so an exception partway skips every later step, including
        // remaining alarms, the nap and Sleep as Android.
        try
        {
            if(AppSettings.getInstance().isAlarmButtonEnabled() ||
               AppSettings.getInstance().isNapButtonEnabled() ||
               AppSettings.getInstance().isSleepAsAndroidButtonEnabled())
            {
                for(Alarm alarm : AppSettings.getInstance().getAlarms())
                {
                    // With FLAG_NO_CREATE this yields null when no matching stop intent exists, so
                    // only alarms with a scheduled stop, not yet stopped and in a non-zero state
                    // are stopped.
                    PendingIntent intent = MiBandAbstractIntentReceiver.getPendingIntent(MiBandToolsApplication.getContext(), "alarmStop", alarm.getKey(), PendingIntent.FLAG_NO_CREATE);
                    if(intent != null && !alarm.isStopped() && alarm.getState() != 0)
                    {
                        intent.cancel();
                        alarm.stop(MiBandToolsApplication.getContext());
                        ActionManager.update(MiBandToolsApplication.getContext(), alarm.getKey(), false, false);
                        IntentDispatcher.dispatch(MiBandToolsApplication.getContext(), ActionManager.createIntent(MiBandToolsApplication.getContext(), alarm.getKey()));
                    }
                }
                PendingIntent intent = MiBandAbstractIntentReceiver.getPendingIntent(MiBandToolsApplication.getContext(), "napStop", null, PendingIntent.FLAG_NO_CREATE);
                if(intent != null && AppSettings.getInstance().getNapStatus() != 0)
                {
                    intent.cancel();
                    Nap.stop(MiBandToolsApplication.getContext());
                    ActionManager.update(MiBandToolsApplication.getContext(), "nap://**", false, false);
                    IntentDispatcher.dispatch(MiBandToolsApplication.getContext(), ActionManager.createIntent(MiBandToolsApplication.getContext(), "nap://**"));
                }

                // Unlike alarms and the nap, no pending intent is checked here; a non-zero status
                // alone triggers the stop.
                if(AppSettings.getInstance().getSleepAsAndroid().getStatus() != 0)
                {
                    AppSettings.getInstance().getSleepAsAndroid().stop(MiBandToolsApplication.getContext());
                    ActionManager.update(MiBandToolsApplication.getContext(), "sleepAsAndroid://**", false, false);
                    IntentDispatcher.dispatch(MiBandToolsApplication.getContext(), ActionManager.createIntent(MiBandToolsApplication.getContext(), "sleepAsAndroid://**"));
                }
            }
        }
        catch(Throwable e)
        {
        }
    }

    @Override
    public void onStatus(ValueMap<String, String> params)
    {

    }

    @Override
    public void onConnected(AccessToken accessToken)
    {
        if(accessToken != null && accessToken.getCharacteristic(characteristicUuid) != null)
        {
            // Subscribes only when the band exposes the characteristic; this object receives the
            // resulting values.
            accessToken.setCharacteristicNotification(true, serviceUuid, characteristicUuid, new byte[] {3, 1}, this);
        }
    }

    @Override
    public void onValueChanged(AccessToken accessToken, UUID uuid, byte[] value)
    {
        if(accessToken != null && accessToken.getContext() != null && accessToken.getCharacteristic(characteristicUuid) != null)
        {
            // The subscription is turned off before the value is handled.
            accessToken.setCharacteristicNotification(false, null, characteristicUuid, null, this);

            ValueMap<String, String> values = DataParser.parse(uuid, value);
            // Values with neither a numeric press nor any clearNotification are ignored and leave
            // the stored count and time unchanged.
            if(!TextUtil.isNumeric(values.get("press")) && TextUtil.isEmpty(values.get("clearNotification")))
            {
                return;
            }

            // A clearNotification counts only if numeric; otherwise a numeric press is used
            // instead.
            boolean clearNotification = TextUtil.isNotEmpty(values.get("clearNotification")) && TextUtil.isNumeric(values.get("clearNotification"));
            int press = Integer.valueOf(clearNotification ? values.get("clearNotification") : values.get("press"));

            // Start a new press sequence when nothing is stored or the last press is older than 15 seconds.
            if(pressCount == 0 || lastPressTime == 0 || System.currentTimeMillis() - lastPressTime > 15000)
            {
                // Example: stored count 5, last seen 20 s ago, press 6 resets the count to 6, so 6
                // > 6 fails and nothing runs; seen 10 s ago, 6 > 5 and the action runs.
                pressCount = press;
                lastPressTime = System.currentTimeMillis();
            }

            if(press > pressCount || clearNotification)
            {
                boolean perform;

                // A nap target runs only while a nap is active, stopping the nap first.
                if(targetUri.equals("nap://**"))
                {
                    if(AppSettings.getInstance().getNapStatus() == 0)
                    {
                        perform = false;
                    }
                    else
                    {
                        Nap.stop(accessToken.getContext());
                        perform = true;
                    }
                }
                else
                {
                    // For all other targets the action runs. Sleep as Android and alarm can still
                    // clear perform below.
                    perform = true;
                }

                // This check can only clear perform, which the else branch above already set to
                // true for this target.
                if(targetUri.equals("sleepAsAndroid://**"))
                {
                    if(AppSettings.getInstance().getSleepAsAndroid().getStatus() == 0)
                    {
                        perform = false;
                    }
                    else
                    {
                        AppSettings.getInstance().getSleepAsAndroid().stop(accessToken.getContext());
                    }
                }

                if(targetUri.startsWith("alarm://"))
                {
                    Alarm alarm = AppSettings.getInstance().getAlarm(targetUri.substring(8));
                    if(alarm != null)
                    {
                        if(alarm.getState() == 0)
                        {
                            perform = false;
                        }
                        else
                        {
                            alarm.stop(accessToken.getContext());
                        }
                    }
                }

                // Launch contact
                if(targetUri.equals("contact://**"))
                {
                    // perform stays true here, so the contact target also goes through
                    // ActionManager below.
                    if(AppSettings.getInstance().isContactLaunchEnabled())
                    {
                        ContactLauncher.launch(false, false, true);
                    }
                    else
                    {
                        ContactHelper.showContacts(accessToken.getContext());
                    }
                }

                if(perform)
                {
                    ActionManager.perform(accessToken.getContext(), targetUri);
                    IntentDispatcher.dispatch(accessToken.getContext(), ActionManager.createIntent(accessToken.getContext(), targetUri));
                }
            }

            // Updated on every handled value, whether or not an action ran, so the next value
            // compares against this one.
            pressCount = press;
            lastPressTime = System.currentTimeMillis();
            // Writing back lets a ButtonAction later built from the same Intent resume the count
            // and time.
            if(stateIntent != null)
            {
                stateIntent.putExtra("buttonActionCount", pressCount);
                stateIntent.putExtra("buttonActionTimestamp", lastPressTime);
            }
        }
    }
}
