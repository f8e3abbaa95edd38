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
}
