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
 * Reacts to band button values and runs the action named by ATTRS_03 when the press counter rises.
 * The counter and the time it was last seen can be kept in an Intent's extras.
 */
public class ButtonAction extends BaseAction implements DeviceListener
{
    private String ATTRS_03;
    private UUID ATTRS_04;

    private UUID context;
    private Intent wakeLock;

    private int handler;
    private long bluetoothAdapter;

    public ButtonAction(String switchChannel, Intent extras)
    {
        super(switchChannel == null ? "button://**" : "button://" + switchChannel);
        ATTRS_03 = switchChannel == null ? "button://**" : switchChannel;
        ATTRS_04 = BandUuids.getServiceUuid(BandUuids.primaryCharacteristicUuid);
        context = BandUuids.primaryCharacteristicUuid;
        if(extras != null)
        {
            wakeLock = extras;
            // Without extras both stay 0, so the first value always starts a new sequence.
            handler = extras.getIntExtra("buttonActionCount", 0);
            bluetoothAdapter = extras.getLongExtra("buttonActionTimestamp", 0);
        }
    }

    // Stops a running alarm, nap or Sleep as Android session and resets its button action.
    public static void sendPendingIntents()
    {
        // Any Throwable is swallowed. Items already stopped before a failure stay stopped.
        try
        {
            if(AppSettings.getInstance().isAlarmButtonEnabled() ||
               AppSettings.getInstance().isNapButtonEnabled() ||
               AppSettings.getInstance().isSleepAsAndroidButtonEnabled())
            {
                for(Alarm alarm : AppSettings.getInstance().getAlarms())
                {
                    // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so only
                    // alarms with a scheduled stop intent are handled.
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

                // Sleep as Android is stopped on its status alone, with no pending-intent check.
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
        if(accessToken != null && accessToken.getCharacteristic(context) != null)
        {
            accessToken.setCharacteristicNotification(true, ATTRS_04, context, new byte[] {3, 1}, this);
        }
    }

    @Override
    public void onValueChanged(AccessToken accessToken, UUID uuid, byte[] value)
    {
        if(accessToken != null && accessToken.getContext() != null && accessToken.getCharacteristic(context) != null)
        {
            // Notification is switched off before the value is handled. In this class it is
            // switched on only in onConnected.
            accessToken.setCharacteristicNotification(false, null, context, null, this);

            ValueMap<String, String> m = DataParser.parse(uuid, value);
            if(!TextUtil.isNumeric(m.get("press")) && TextUtil.isEmpty(m.get("clearNotification")))
            {
                return;
            }

            boolean clearNotification = TextUtil.isNotEmpty(m.get("clearNotification")) && TextUtil.isNumeric(m.get("clearNotification"));
            // A numeric clearNotification value takes precedence over press.
            int i = Integer.valueOf(clearNotification ? m.get("clearNotification") : m.get("press"));

            // Start a new press sequence when nothing is stored or the last press is older than 15 seconds.
            if(handler == 0 || bluetoothAdapter == 0 || System.currentTimeMillis() - bluetoothAdapter > 15000)
            {
                handler = i;
                bluetoothAdapter = System.currentTimeMillis();
            }

            // Example: stored count 4 and a press of 5 within 15 s fires. If the last press was 20
            // s ago, the count resets to 5 and nothing fires.
            if(i > handler || clearNotification)
            {
                boolean flag;

                if(ATTRS_03.equals("nap://**"))
                {
                    if(AppSettings.getInstance().getNapStatus() == 0)
                    {
                        flag = false;
                    }
                    else
                    {
                        Nap.stop(accessToken.getContext());
                        flag = true;
                    }
                }
                else
                {
                    // For all other targets the action runs. Sleep as Android and alarm can still
                    // clear the flag below.
                    flag = true;
                }

                if(ATTRS_03.equals("sleepAsAndroid://**"))
                {
                    if(AppSettings.getInstance().getSleepAsAndroid().getStatus() == 0)
                    {
                        flag = false;
                    }
                    else
                    {
                        AppSettings.getInstance().getSleepAsAndroid().stop(accessToken.getContext());
                    }
                }

                if(ATTRS_03.startsWith("alarm://"))
                {
                    Alarm label = AppSettings.getInstance().getAlarm(ATTRS_03.substring(8));
                    if(label != null)
                    {
                        if(label.getState() == 0)
                        {
                            flag = false;
                        }
                        else
                        {
                            label.stop(accessToken.getContext());
                        }
                    }
                }

                // Launch contact
                if(ATTRS_03.equals("contact://**"))
                {
                    if(AppSettings.getInstance().isContactLaunchEnabled())
                    {
                        ContactLauncher.launch(false, false, true);
                    }
                    else
                    {
                        ContactHelper.showContacts(accessToken.getContext());
                    }
                }

                if(flag)
                {
                    ActionManager.perform(accessToken.getContext(), ATTRS_03);
                    IntentDispatcher.dispatch(accessToken.getContext(), ActionManager.createIntent(accessToken.getContext(), ATTRS_03));
                }
            }

            // This is stored even when nothing fired, so the next value is compared with this one.
            // It is written back into the extras so a later instance built from the same Intent
            // continues the sequence.
            handler = i;
            bluetoothAdapter = System.currentTimeMillis();
            if(wakeLock != null)
            {
                wakeLock.putExtra("buttonActionCount", handler);
                wakeLock.putExtra("buttonActionTimestamp", bluetoothAdapter);
            }
        }
    }
}
