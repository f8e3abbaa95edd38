package settings;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.Calendar;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import filter.NotificationFilter;
import cz.fendezo.mibandtools.service.MiBandManagerService;

/**
 * The band's idle alert: after this many minutes with fewer steps than set, within the window and
 * on the days set, the band alerts. Kept in the settings; apply() saves it and writes it to the
 * band's control characteristic:
 * <pre>
 * 0x0b, on, minutes, steps (2 bytes LE), from hour, from minute, to hour, to minute, days (bit 0 = first day)
 * </pre>
 */
public class IdleAlertSettings extends TimeRangeSettings {

    public static final byte COMMAND = 0x0b;

    private static IdleAlertSettings instance;
    private static Context context;

    private boolean enabled;
    private int minutes = 60;
    private int steps = 100;
    private int betweenDays = 0x7f;
    private boolean notificationArea;
    /** The band notification of the idle alert (colour, vibration, custom pattern), edited as an app's rule is. */
    private NotificationFilter notification = new NotificationFilter("idleAlert://**",
            MiBandToolsApplication.getContext().getString(R.string.subtitle_settings_idle_alert));

    public static synchronized IdleAlertSettings getInstance() {
        // Read again for another running application, as AppSettings is.
        if (instance == null || context != MiBandToolsApplication.getContext()) {
            context = MiBandToolsApplication.getContext();
            String json = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("idle_alert", null);
            instance = json == null ? new IdleAlertSettings() : new Gson().fromJson(json, IdleAlertSettings.class);
        }
        return instance;
    }

    /** Saves the idle alert. */
    public static void save(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("idle_alert", new Gson().toJson(getInstance())).apply();
    }

    /** Saves the idle alert and writes it to the band. */
    public static void apply(Context context) {
        IdleAlertSettings settings = getInstance();
        save(context);
        MiBandManagerService.sendCommand(new Intent("write")
                .putExtra("characteristic", BandUuids.controlCharacteristicUuid.toString())
                .putExtra("payload", settings.toBytes()));
    }

    public byte[] toBytes() {
        Calendar from = time(getBetweenFrom()), to = time(getBetweenTo());
        return new byte[]{COMMAND, (byte) (enabled ? 1 : 0), (byte) minutes, (byte) steps, (byte) (steps >> 8),
                (byte) from.get(Calendar.HOUR_OF_DAY), (byte) from.get(Calendar.MINUTE),
                (byte) to.get(Calendar.HOUR_OF_DAY), (byte) to.get(Calendar.MINUTE), (byte) betweenDays};
    }

    private static Calendar time(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getBetweenDays() {
        return betweenDays;
    }

    public void setBetweenDays(int betweenDays) {
        this.betweenDays = betweenDays;
    }

    /** Whether the phone also shows the idle alert in its notification area. */
    public boolean isNotificationArea() {
        return notificationArea;
    }

    public void setNotificationArea(boolean notificationArea) {
        this.notificationArea = notificationArea;
    }

    public NotificationFilter getNotification() {
        return notification;
    }
}
