package settings;

import android.content.Context;

import com.google.gson.Gson;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import model.Item;
import model.NotifyBetween;
import utils.DateUtils;

/**
 * The global quiet window of notifications (Settings, notify between). Rules that set no times of
 * their own take these; unset here, the window runs from 08:00 to 22:00.
 */
public class AlarmSettings extends NotifyBetween {

    private static AlarmSettings instance;
    private static Context loadedFor;

    public static synchronized AlarmSettings getInstance() {
        Context context = MiBandToolsApplication.getContext();
        if (instance == null || loadedFor != context) {
            loadedFor = context;
            String json = context == null ? null : context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("notify_between", null);
            instance = json == null ? new AlarmSettings() : new Gson().fromJson(json, AlarmSettings.class);
        }
        return instance;
    }

    @Override
    public Item getValue() {
        return null;
    }

    @Override
    public long getFrom() {
        return from != null ? from : DateUtils.toTimeOfDayOnEpoch(DateUtils.hoursMinutesToMillis(8, 0));
    }

    @Override
    public long getTo() {
        return to != null ? to : DateUtils.toTimeOfDayOnEpoch(DateUtils.hoursMinutesToMillis(22, 0));
    }

    @Override
    public long getWeekendFrom() {
        return weekendFrom != null ? weekendFrom : getFrom();
    }

    @Override
    public long getWeekendTo() {
        return weekendTo != null ? weekendTo : getTo();
    }

    /** Saves the window once its screen is left. */
    public void onDisable() {
        Context context = MiBandToolsApplication.getContext();
        if (context != null)
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("notify_between", new Gson().toJson(this)).apply();
    }

    /** The global window under the names the settings screens use. */
    public long getBetweenFrom() {
        return getFrom();
    }

    public long getBetweenTo() {
        return getTo();
    }

    /** Reads the settings again, as saved, on the next getInstance. */
    public void update() {
        synchronized (AlarmSettings.class) {
            instance = null;
        }
    }

    // The nap's options, kept with the other settings; a nap is active while its status is set.

    private static android.content.SharedPreferences preferences() {
        return MiBandToolsApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isNapActive() {
        return AppSettings.getInstance().getNapStatus() != 0;
    }

    public void setNapActive(boolean active) {
        AppSettings.getInstance().setNapStatus(active ? 1 : 0);
    }

    /** Minutes of a nap. */
    public int napDuration() {
        return preferences().getInt("nap_duration", 20);
    }

    /** After its alert, the nap's alert comes again once after snoozeDuration minutes. */
    public boolean isSnoozeEnabled() {
        return preferences().getBoolean("nap_snooze", false);
    }

    public int snoozeDuration() {
        return preferences().getInt("nap_snooze_duration", 5);
    }

    /** Shaking the phone stops the nap's alert. */
    public boolean isStopByShakingEnabled() {
        return preferences().getBoolean("nap_stop_by_shaking", false);
    }

    /** Seconds between the repeats of the nap's alert. */
    public int repeatInterval() {
        return preferences().getInt("nap_repeat_interval", 30);
    }

    public boolean isBandVibrationEnabled() {
        return preferences().getBoolean("nap_band_vibration", true);
    }

    // The band's type, from the name it gives.

    public boolean isMiBand2() {
        return bandName().contains("band 2");
    }

    public boolean isMiBand3() {
        return bandName().contains("band 3");
    }

    public boolean isAmazfit() {
        return bandName().contains("amazfit");
    }

    private static String bandName() {
        String name = AppSettings.getInstance().getDeviceName();
        return name == null ? "" : name.toLowerCase(java.util.Locale.ROOT);
    }
}
