package cz.fendezo.mibandtools.service;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Date;
import java.util.UUID;

import action.ActionRequest;
import action.ButtonAction;
import connection.AccessToken;
import connection.BandUuids;
import connection.Request;
import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import operations.ReadOperation;
import operations.WriteOperation;
import settings.AppSettings;
import tasks.WakeLockTask;
import util.ValueMap;

/**
 * The band service: keeps the connection to the band whose MAC address is saved, and sends each
 * screen's request to it. Requests come as local broadcasts ("write", "read", "register",
 * "encrypt_request", "miband_status_request", "update_notification") or through the static
 * helpers below.
 */
public class MiBandManagerService extends Service {

    public static final int NOTIFICATION_ID = 1;

    private static MiBandManagerService instance;

    /** Battery values from the band, read or sent by it, update the band state. */
    public static final WakeLockTask BATTERY = new WakeLockTask() {
        @Override
        public void perform(ValueMap<String, String> values) {
            Context context = MiBandToolsApplication.getContext();
            if (context == null || !values.containsKey("level"))
                return;
            AppSettings settings = AppSettings.getInstance();
            settings.setBatteryLevel(Integer.parseInt(values.get("level")));
            settings.setBatteryCycles(Integer.parseInt(values.get("cycles")));
            settings.setBatteryStatus(Integer.parseInt(values.get("status")));
            settings.setLastChargeDate(new Date(Long.parseLong(values.get("last_charge"))));
            new Handler(Looper.getMainLooper()).post(() -> settings.getLowBatteryNotifier()
                    .onBatteryLevel(context, values.get("level"), values.get("last_charge"), Boolean.parseBoolean(values.get("charging"))));
        }
    };

    private AccessToken token;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handle(intent);
        }
    };

    public static AccessToken getToken() {
        return instance == null ? null : instance.token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        token = new AccessToken(this);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"write", "read", "register", "encrypt_request", "miband_status_request", "update_notification"})
            filter.addAction(action);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        connectSavedBand();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null)
            handle(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        token.stopConnectionWatch();
        token.close();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void connectSavedBand() {
        String mac = AppSettings.getInstance().getMacAddress();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            token.close();
            return;
        }
        // The ongoing notification, as the status-bar settings set it.
        util.ToastHelper.sendServiceUpdate();
        token.connect(adapter.getRemoteDevice(mac), 10000);
    }

    void handle(Intent intent) {
        String action = intent.getAction();
        if ("reset_connection".equals(action)) {
            token.close();
            connectSavedBand();
        } else if ("restart_connection".equals(action) || "retry_connect".equals(action)) {
            if (!token.isConnected())
                connectSavedBand();
        } else if ("stop_connection_watch".equals(action)) {
            token.stopConnectionWatch();
        } else if ("miband_status_request".equals(action)) {
            token.notifyConnected(false);
        } else if ("update_notification".equals(action)) {
            updateNotification(intent.getCharSequenceExtra("title"));
        } else if ("encrypt_request".equals(action)) {
            byte[] key = AppSettings.getInstance().getAccessToken();
            if (key != null) {
                Request request = new Request(new WriteOperation(BandUuids.configCharacteristicUuid, key));
                request.setDelay(intent.getIntExtra("wait", 0));
                send(request);
            }
        } else if ("read".equals(action)) {
            if (intent.getBooleanExtra("battery_info", false))
                send(new Request(new ReadOperation(BandUuids.batteryUuid, BATTERY)));
            if (intent.getBooleanExtra("device_info", false))
                send(new Request(new ReadOperation(BandUuids.deviceInfoUuid, new ble.FirmwareResultCallback(token.callback))));
            // A heart-rate measurement: one, or continuous ones, or "close" to stop measuring.
            if (intent.getBooleanExtra("heart_rate", false))
                send(new Request(new WriteOperation(BandUuids.heartRateControlUuid,
                        new byte[]{0x15, (byte) (intent.getBooleanExtra("continuous", false) ? 1 : 2),
                                (byte) (intent.getBooleanExtra("close", false) ? 0 : 1)})));
        } else if ("register".equals(action)) {
            if (intent.getBooleanExtra("battery_info", false))
                send(new Request(t -> t.setNotification(BandUuids.batteryUuid, true)));
            if (intent.getBooleanExtra("heart_rate", false))
                send(new Request(t -> t.setNotification(BandUuids.heartRateUuid, true)));
            if (intent.getBooleanExtra("event", false))
                send(new Request(t -> t.setNotification(BandUuids.primaryCharacteristicUuid, true), t -> t.setNotification(BandUuids.bandCharacteristicUuid, true)));
            if (intent.getBooleanExtra("consumer", false))
                send(new Request(t -> armButton(t, true)));
            // The sensor data: its notifications, then the band's command, both on or both off.
            if (intent.hasExtra("sensor")) {
                boolean on = intent.getBooleanExtra("sensor", false);
                send(new Request(t -> t.setNotification(BandUuids.sensorUuid, on),
                        new WriteOperation(BandUuids.controlCharacteristicUuid, new byte[]{BandUuids.SENSOR_COMMAND, (byte) (on ? 1 : 0)})));
            }
        } else if ("write".equals(action)) {
            if (intent.getBooleanExtra("alarm_disable", false)) {
                // One command a band alarm slot, each "off".
                Request request = new Request();
                for (int i = 0; i < device.DeviceLimits.SMART_ALARM_SLOTS; i++)
                    request.add(new WriteOperation(BandUuids.controlCharacteristicUuid, alarmOff(i)));
                send(request);
            }
            if (intent.getBooleanExtra("alarm", false)) {
                // Each slot gets the enabled smart alarm that holds it, or "off".
                Request request = new Request();
                for (int i = 0; i < device.DeviceLimits.SMART_ALARM_SLOTS; i++)
                    request.add(new WriteOperation(BandUuids.controlCharacteristicUuid, alarmCommand(i)));
                send(request);
            }
            // A file for the band: the upload answers the band's replies on this queue.
            byte[] file = intent.getByteArrayExtra("bytes");
            if (intent.getBooleanExtra("firmware", false) && file != null)
                send(new band.AutoDetectNotFoundDialog(new band.GattCommand(this), file, false));
            // The band took a font (the upload's last step): it is not asked for again until the language changes.
            if (intent.getBooleanExtra("font", false) && intent.getBooleanExtra("refresh_only", false))
                AppSettings.getInstance().setFontUploaded();
            String characteristic = intent.getStringExtra("characteristic");
            byte[] payload = intent.getByteArrayExtra("payload");
            if (characteristic != null && payload != null) {
                UUID uuid = UUID.fromString(characteristic);
                if (token.isConnected())
                    token.enqueue(new Request(new ActionRequest(false, uuid, payload, null)));
                else
                    token.pendingWrite = new WriteOperation.Builder(uuid, payload);
            }
        }
    }

    /**
     * The band's alarm command for one slot: index, on, the next time it rings (year from 2000,
     * month 1-12, day, hour, minute, second), the early-bird minutes and the weekday bits.
     */
    static byte[] alarmCommand(int slot) {
        for (model.Alarm alarm : AppSettings.getInstance().getAlarms()) {
            if (alarm.isEnabled() && alarm.getRepeatMode() == 4 && Integer.valueOf(slot).equals(alarm.getEventProfiles())) {
                java.util.Calendar next = java.util.Calendar.getInstance();
                next.setTimeInMillis(alarm.getNextTime(System.currentTimeMillis()));
                return new byte[]{4, (byte) slot, 1, (byte) (next.get(java.util.Calendar.YEAR) - 2000),
                        (byte) (next.get(java.util.Calendar.MONTH) + 1), (byte) next.get(java.util.Calendar.DAY_OF_MONTH),
                        (byte) next.get(java.util.Calendar.HOUR_OF_DAY), (byte) next.get(java.util.Calendar.MINUTE), 0,
                        (byte) alarm.getEarlyBird(), (byte) alarm.getRepeatDays()};
            }
        }
        return alarmOff(slot);
    }

    /** The band's alarm command that turns a slot off: index, then "off" and no time. */
    private static byte[] alarmOff(int slot) {
        return new byte[]{4, (byte) slot, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    private void send(Request request) {
        if (token.isConnected())
            token.enqueue(request);
    }

    private void updateNotification(CharSequence title) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        // The status-bar settings: off, inverted colours, top priority.
        AppSettings settings = AppSettings.getInstance();
        if (!settings.isStatusBarEnabled()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        NotificationCompat.Builder builder = util.ToastHelper.createListener(this, settings.isStatusBarTopPriority() ? "status_bar_high_priority" : "status_bar")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title != null ? title : getString(R.string.notification_service_title))
                .setPriority(settings.isStatusBarTopPriority() ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);
        if (settings.isStatusBarInverted())
            builder.setColorized(true).setColor(getResources().getColor(R.color.primary, getTheme()));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static final Intent BUTTON_PRESSES = new Intent();
    private static ButtonAction button;

    /**
     * Each value of the band's button goes to a new ButtonAction built from one intent, which
     * carries the press count from one to the next; on connect it turns the button events on.
     */
    public static synchronized void armButton(AccessToken token, boolean connect) {
        if (button != null)
            token.setCharacteristicNotification(false, null, BandUuids.primaryCharacteristicUuid, null, button);
        button = new ButtonAction(null, BUTTON_PRESSES);
        if (connect)
            button.onConnected(token);
        else
            token.addListener(BandUuids.primaryCharacteristicUuid, button);
    }

    /** Hands the intent to the running service, or starts the service with it. */
    public static void sendCommand(Intent intent) {
        if (instance != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (instance != null)
                    instance.handle(intent);
            });
            return;
        }
        Context context = MiBandToolsApplication.getContext();
        if (context != null)
            context.startService(new Intent(intent).setClass(context, MiBandManagerService.class));
    }

    public static void sendCommand(String action) {
        sendCommand(new Intent(action));
    }

    public static void startService(String action) {
        sendCommand(action);
    }

    public static void sendNotificationUpdate(String action) {
        sendCommand(action);
    }

    /** Drops the connection and connects to the band whose address is saved now. */
    public static void resetConnection() {
        sendCommand("reset_connection");
    }

    public static void restartConnection() {
        sendCommand("restart_connection");
    }

    public static void retryConnect() {
        sendCommand("retry_connect");
    }

    public static void stopConnectionWatch() {
        sendCommand("stop_connection_watch");
    }

    public static void stop() {
        Context context = MiBandToolsApplication.getContext();
        if (context != null)
            context.stopService(new Intent(context, MiBandManagerService.class));
    }

    /** Sends the request, then asks for the battery. */
    public static void requestBatteryInfo(Intent intent) {
        sendCommand(intent);
        sendCommand(new Intent("read").putExtra("battery_info", true));
    }

    /** A text kept for the band, such as what it missed while away. */
    public static String getString(BluetoothDevice device, String key) {
        Context context = MiBandToolsApplication.getContext();
        return device == null || context == null ? null
                : context.getSharedPreferences("band", MODE_PRIVATE).getString(device.getAddress() + "_" + key, null);
    }
}
