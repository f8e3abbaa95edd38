/*
 * Models one alarm as a list item whose annotated fields are saved with the app settings, and
 * derives its label, repeat text, icons, colour and next ring time from its repeat mode. The modes
 * are 0 one time, 1 every repeatMinutes, 2 every repeatHours, 3 on the weekdays of repeatDays, 4 a
 * smart alarm that opens earlyBird minutes early, and 5 a timer of repeatMinutes. Smart alarms
 * share a pool of band slots: getDays lists the slots the saved alarms leave free, and
 * applySmartState takes or releases one. applySmartState then saves the settings and sends the
 * same write broadcast that refreshAll and setDirty send.
 */
package model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;

import cz.fendezo.mibandtools.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import settings.AppSettings;

import device.DeviceLimits;

import serialization.SerializedField;

import support.ContextResources;

import utils.DateUtils;
import utils.LocaleHelper;

public class Alarm
        extends ListItem {
    /**
     * BLACK_ICONS and WHITE_ICONS are parallel: the stored icon index picks the same picture from
     * both. getIconIndex clamps only against BLACK_ICONS, so WHITE_ICONS must be at least as long.
     */
    public static final int[] BLACK_ICONS = {R.drawable.ic_notifications_none_black_36dp, R.drawable.ic_accessibility_black_36dp, R.drawable.ic_directions_walk_black_36dp, R.drawable.ic_directions_run_black_36dp, R.drawable.ic_directions_bike_black_36dp, R.drawable.ic_directions_car_black_36dp, R.drawable.ic_directions_bus_black_36dp, R.drawable.ic_directions_subway_black_36dp, R.drawable.ic_flight_black_36dp, R.drawable.ic_restaurant_menu_black_36dp, R.drawable.ic_local_cafe_black_36dp, R.drawable.ic_local_bar_black_36dp, R.drawable.ic_local_movies_black_36dp, R.drawable.ic_local_hospital_black_36dp, R.drawable.ic_shopping_cart_black_36dp, R.drawable.ic_cake_black_36dp, R.drawable.ic_card_giftcard_black_36dp, R.drawable.ic_credit_card_black_36dp, R.drawable.ic_favorite_border_black_36dp, R.drawable.ic_wc_black_36dp, R.drawable.ic_hotel_black_36dp, R.drawable.ic_music_note_black_36dp, R.drawable.ic_school_black_36dp, R.drawable.ic_work_black_36dp, R.drawable.ic_child_friendly_black_36dp, R.drawable.ic_beach_access_black_36dp, R.drawable.ic_casino_black_36dp, R.drawable.ic_golf_course_black_36dp, R.drawable.ic_fitness_center_black_36dp, R.drawable.ic_pool_black_36dp, R.drawable.ic_timer_sand_black_36dp};
    public static final int[] WHITE_ICONS = {R.drawable.ic_notifications_none_white_24dp, R.drawable.ic_accessibility_white_24dp, R.drawable.ic_directions_walk_white_24dp, R.drawable.ic_directions_run_white_24dp, R.drawable.ic_directions_bike_white_24dp, R.drawable.ic_directions_car_white_24dp, R.drawable.ic_directions_bus_white_24dp, R.drawable.ic_directions_subway_white_24dp, R.drawable.ic_flight_white_24dp, R.drawable.ic_restaurant_menu_white_24dp, R.drawable.ic_local_cafe_white_24dp, R.drawable.ic_local_bar_white_24dp, R.drawable.ic_local_movies_white_24dp, R.drawable.ic_local_hospital_white_24dp, R.drawable.ic_shopping_cart_white_24dp, R.drawable.ic_cake_white_24dp, R.drawable.ic_card_giftcard_white_24dp, R.drawable.ic_credit_card_white_24dp, R.drawable.ic_favorite_border_white_24dp, R.drawable.ic_wc_white_24dp, R.drawable.ic_hotel_white_24dp, R.drawable.ic_music_note_white_24dp, R.drawable.ic_school_white_24dp, R.drawable.ic_work_white_24dp, R.drawable.ic_child_friendly_white_24dp, R.drawable.ic_beach_access_white_24dp, R.drawable.ic_casino_white_24dp, R.drawable.ic_golf_course_white_24dp, R.drawable.ic_fitness_center_white_24dp, R.drawable.ic_pool_white_24dp, R.drawable.ic_timer_sand_white_24dp};
    /**
     * Band smart alarm slot held by a repeat mode 4 alarm, or null when it holds none, including
     * when no slot was free.
     */
    @SerializedField("smartAlarmIndex")
    protected Integer smartAlarmIndex;
    @SerializedField("label")
    protected String label;
    /**
     * Index into the icon arrays; an index past their end shows icon 0.
     */
    @SerializedField("icon")
    protected int icon;
    @SerializedField("enabled")
    protected boolean enabled = true;
    @SerializedField("repeatMode")
    protected int repeatMode = 0;
    @SerializedField("repeatMinutes")
    protected int repeatMinutes = 15;
    /**
     * Weekday bit mask: bit 0 is Monday through bit 5 Saturday, with bit 6 Sunday, so 0x7F means
     * every day.
     */
    @SerializedField("repeatHours")
    protected int repeatHours = 1;
    @SerializedField("repeatDays")
    protected int repeatDays = 0x7F;
    /**
     * Same weekday mask layout as repeatDays, but it filters the ring times of interval alarms
     * (modes 1 and 2).
     */
    @SerializedField("repeatBetweenDays")
    protected int repeatBetweenDays = 0x7F;
    @SerializedField("notificationArea")
    protected boolean notificationArea = false;
    /**
     * Values above 100 carry a snooze offset of buttonAction minus 100.
     */
    @SerializedField("buttonAction")
    protected int buttonAction = 1;
    @SerializedField("shakeToDismiss")
    protected boolean shakeToDismiss = true;
    @SerializedField("safetySound")
    protected boolean safetySound = true;
    @SerializedField("turnBluetoothOn")
    protected boolean turnBluetoothOn = true;
    @SerializedField("smartAlarmSnoozeEnabled")
    protected boolean smartAlarmSnoozeEnabled = true;
    /**
     * Minutes before time at which a smart alarm's window opens.
     */
    @SerializedField("earlyBird")
    protected int earlyBird = 30;
    /** Emergency calls let through while the alarm rings; a negative count means off. */
    @SerializedField("allowEmergencyCalls")
    protected int allowEmergencyCalls;
    /**
     * Random per alarm; it alone decides equality and hashing and also yields the notification id.
     */
    @SerializedField("id")
    protected String id = UUID.randomUUID().toString();
    /**
     * Starts at the creation moment with seconds cleared; for mode 5 it is the timer's start.
     */
    @SerializedField("time")
    protected long time = DateUtils.clearSeconds(DateUtils.now());
    /** The window interval alarms ring in; null takes the app's default window. */
    @SerializedField("repeatBetweenFrom")
    protected Long from;
    @SerializedField("repeatBetweenTo")
    protected Long to;
    /** Set while an edit of the alarm has not reached the band yet. */
    private transient boolean changed;
    /** 1 while the alarm rings on the phone, 0 otherwise. */
    private transient int state;


    /**
     * Takes the lowest slot that no repeat mode 4 alarm holds, counting disabled ones too, or null
     * when every slot is taken.
     */
    public static Integer getFirstDay() {
        List<Integer> result = getDays(false);

        return result.isEmpty() ? null : result.get(0);
    }

    // Smart alarm indexes that no repeat mode 4 alarm has taken yet
    public static List<Integer> getDays(boolean onlyEnabled) {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < DeviceLimits.SMART_ALARM_SLOTS; i++) {
            slots.add(i);
        }

        // Alarms are read from the shared settings, so the result reflects the saved list at call
        // time.
        for (Alarm alarm : AppSettings.getInstance().getAlarms()) {
            if (slots.isEmpty()) {
                break;
            }

            if (alarm.getRepeatMode() == 0x4) {
                if (alarm.getEventProfiles() != null) {

                    // With onlyEnabled set, only enabled alarms claim their slot; otherwise
                    // every repeat mode 4 alarm holding an index does, enabled or not.
                    if (!onlyEnabled || alarm.isEnabled()) {
                        // The argument is an Integer, so List.remove(Object) runs and drops the
                        // slot with that value rather than the element at that position. An index
                        // already removed or outside the range leaves the list unchanged.
                        slots.remove(alarm.getEventProfiles());
                    }
                }
            }
        }

        return slots;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Alarm other = (Alarm) o;
            // Only the ids are compared, so a copy with other settings but the same id counts as
            // the same alarm. The getClass test keeps an Alarm from equalling an instance of a
            // subclass.
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public ItemDetails getDetails() {
        return null;
    }

    public int getButtonAction() {
        return buttonAction;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTurnBluetoothOn(boolean turnBluetoothOn) {
        this.turnBluetoothOn = turnBluetoothOn;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * With no user label, the formatted time stands in, so the list always has text to show.
     */
    public String getLabel(Context context) {
        if (this.label == null) {
            return getTimeText(context);
        } else {
            return this.label;
        }
    }

    public int getRepeatHours() {
        return repeatHours;
    }

    /**
     * Example: buttonAction 115 gives 15; 100 or less gives 0.
     */
    public int getSnoozeOffset() {

        if (hasSnoozeOffset()) {
            return buttonAction - 100;
        } else {
            return 0;
        }
    }


    public int getEarlyBird() {
        return earlyBird;
    }

    public int getRepeatBetweenDays() {
        return repeatBetweenDays;
    }

    @Override
    public int getBackgroundColor() {
        // Smart alarms always get this fixed colour in place of the list item's default.
        if (repeatMode == 4) {
            return 0xFF757575;
        }

        return super.getBackgroundColor();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSnoozeOffset() {
        return buttonAction > 100;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public String getRepeatText(Context context) {
        if (repeatMode == 0 || repeatMode == 5) {
            // Modes 0 and 5 index the repeat_mode string array directly, so that array needs at
            // least six entries.
            return context.getResources().getStringArray(R.array.repeat_mode)[repeatMode];
        } else if (repeatMode == 1) {
            // The singular string is chosen only for exactly one minute; the count is passed as
            // the format argument.
            return context.getString(repeatMinutes == 1 ? R.string.repeat_every_minute : R.string.repeat_every_minutes, repeatMinutes);
        } else if (repeatMode == 2) {
            return context.getString(repeatHours == 1 ? R.string.repeat_every_hour : R.string.repeat_every_hours, repeatHours);
        } else if (repeatMode == 3 || repeatMode == 4) {
            if (repeatDays == 0x7F) {
                return context.getString(R.string.repeat_every_day);
            }

            // getShortWeekdays is indexed by the Calendar day constants, so index 1 is Sunday and
            // index 2 Monday; bit n maps to dfs[n + 2] and bit 6 to dfs[1].
            String[] dfs = new DateFormatSymbols(LocaleHelper.getLocale(context)).getShortWeekdays();
            // Sunday is printed first or last depending on the locale's first day of the week.
            // Example: repeatDays 0x41 gives "Sun, Mon" when the week starts on Sunday, and "Mon,
            // Sun" otherwise.
            boolean sundayFirst = Calendar.getInstance(LocaleHelper.getLocale(context)).getFirstDayOfWeek() == 1;

            StringBuilder csv = new StringBuilder();
            // With no day bit set, the none entry gives the trailing separator trim something to
            // cut.
            if (repeatDays == 0) {
                csv.append(context.getString(R.string.repeat_none)).append(", ");
            }
            if ((repeatDays & (1 << 6)) != 0 && sundayFirst) {
                csv.append(dfs[1]).append(", ");
            }
            if ((repeatDays & (1 << 0)) != 0) {
                csv.append(dfs[2]).append(", ");
            }
            if ((repeatDays & (1 << 1)) != 0) {
                csv.append(dfs[3]).append(", ");
            }
            if ((repeatDays & (1 << 2)) != 0) {
                csv.append(dfs[4]).append(", ");
            }
            if ((repeatDays & (1 << 3)) != 0) {
                csv.append(dfs[5]).append(", ");
            }
            if ((repeatDays & (1 << 4)) != 0) {
                csv.append(dfs[6]).append(", ");
            }
            if ((repeatDays & (1 << 5)) != 0) {
                csv.append(dfs[7]).append(", ");
            }
            if ((repeatDays & (1 << 6)) != 0 && !sundayFirst) {
                csv.append(dfs[1]).append(", ");
            }
            // Drops the ", " left after the last entry.
            csv.setLength(csv.length() - 2);

            return csv.toString();
        } else {
            return "";
        }
    }

    public void setSafetySound(boolean safetySound) {
        this.safetySound = safetySound;
    }

    public String getId() {
        return id;
    }

    /** The key its timed intents carry. */
    public String getKey() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isStopped() {
        return state == 0;
    }

    /** Stops the ringing alarm: its notification goes. */
    public void stop(Context context) {
        // The notification is cancelled under the hash of the id string, so it must have been
        // posted under that same number.
        state = 0;
        android.support.v4.app.NotificationManagerCompat.from(context).cancel(getId().hashCode());
    }

    public int getRepeatMinutes() {
        return repeatMinutes;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public boolean isNotificationArea() {
        return notificationArea;
    }

    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }

    /**
     * Returns the smart alarm slot index, not profiles; getDays compares it with its free slots.
     */
    public Integer getEventProfiles() {
        return smartAlarmIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isShakeToDismiss() {
        return shakeToDismiss;
    }

    public boolean isRepeatModeFive() {
        return repeatMode == 5;
    }

    public Drawable getIcon(Context context) {
        if (context == null) {
            return null;
        } else {
            // A null context yields no drawable instead of failing on resource lookup.
            return ContextResources.getDrawable(context, BLACK_ICONS[getIconIndex()]);
        }
    }

    public String getTimeText(Context context) {
        if (repeatMode == 4) {
            // Shows the smart window. Example: earlyBird 30 and time 07:00 give "06:30 → 07:00".
            return DateUtils.formatTime(context, time - getEarlyBird() * 60000) + " \u2192 " + DateUtils.formatTime(context, time);
        } else if (repeatMode == 5) {
            // A timer shows its length in repeatMinutes rather than a clock time.
            return DateUtils.formatHoursMinutes(repeatMinutes);
        } else {
            return DateUtils.formatTime(context, time);
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRepeatBetweenDays(int repeatBetweenDays) {
        this.repeatBetweenDays = repeatBetweenDays;
    }

    public void setNotificationArea(boolean notificationArea) {
        this.notificationArea = notificationArea;
    }

    public void setRepeatHours(int repeatHours) {
        this.repeatHours = repeatHours;
    }

    public boolean isSafetySound() {
        return safetySound;
    }

    public int getIconIndex() {
        // Any stored index at or beyond the array length falls back to the first icon.
        return icon >= BLACK_ICONS.length ? 0 : icon;
    }

    public void setButtonAction(int buttonAction) {
        this.buttonAction = buttonAction;
    }

    public String getLabelValue() {
        return label;
    }

    public void setEarlyBird(int earlyBird) {
        this.earlyBird = earlyBird;
    }

    public void setEventProfiles(Integer smartAlarmIndex) {
        this.smartAlarmIndex = smartAlarmIndex;
    }

    public long getTime() {
        return time;
    }

    public boolean isSmartAlarmSnoozeEnabled() {
        return smartAlarmSnoozeEnabled;
    }

    public void setShakeToDismiss(boolean shakeToDismiss) {
        this.shakeToDismiss = shakeToDismiss;
    }

    public boolean isTurnBluetoothOn() {
        return turnBluetoothOn;
    }

    public void setRepeatMinutes(int repeatMinutes) {
        this.repeatMinutes = repeatMinutes;
    }

    /** The white icon drawn on the alarm's coloured circle in the list. */
    public Drawable getVibrationDrawable(Context context) {
        return ContextResources.getDrawable(context, WHITE_ICONS[getIconIndex()]);
    }

    /** One-time alarms and timers fire once; the other repeat modes come back. */
    public boolean isRepeating() {
        return repeatMode != 0 && repeatMode != 5;
    }

    /**
     * The first time after now at which the alarm rings: one-time and day alarms at their time of
     * day (on a day of repeatDays for modes 3 and 4), interval alarms every repeatMinutes or
     * repeatHours from their time, within their from-to window on a day of repeatBetweenDays,
     * timers repeatMinutes after their start.
     */
    public long getNextTime(long now) {
        if (repeatMode == 5) {
            // Example: a timer started at time with repeatMinutes 15 ends 900000 ms later. When
            // time is not positive, the count starts at now.
            return (time > 0 ? time : now) + repeatMinutes * 60000L;
        }
        // The alarm's time of day is placed on now's day; the later branches move it forward from
        // there.
        long next = DateUtils.withTimeOfDay(now, time);
        if (repeatMode == 1 || repeatMode == 2) {
            // The interval is in milliseconds, using the minute field for mode 1 and the hour
            // field for mode 2.
            long interval = repeatMode == 1 ? repeatMinutes * 60000L : repeatHours * 3600000L;
            // Each day the interval starts again at the alarm's time.
            for (int day = 0; day <= 7; day++) {
                long start = DateUtils.withTimeOfDay(DateUtils.addDays(now, day), time);
                // Steps through one day's ring times from the alarm's time until the step crosses
                // into the next day. The first time after now that falls on an allowed weekday and
                // inside the window wins.
                for (long at = start; DateUtils.startOfDay(at) == DateUtils.startOfDay(start); at += interval) {
                    if (at > now && DateUtils.matchesWeekdayMask(at, repeatBetweenDays) && isInWindow(at))
                        return at;
                }
            }
            // Reached when eight days show no match; the next interval step after now is then
            // taken, ignoring days and window. Example: next 08:00, now 09:10, 30 min interval: 70
            // / 30 + 1 = 3 steps, giving 09:30.
            return next > now ? next : next + ((now - next) / interval + 1) * interval;
        }
        // A time of day already passed today moves to tomorrow before any weekday filter applies.
        if (next <= now)
            next = DateUtils.addDays(next, 1);
        if (repeatMode == 3 || repeatMode == 4)
            next = DateUtils.nextMatchingDay(next, repeatDays);
        return next;
    }

    /** Whether the time of day lies in the from-to window; a window ending before it starts wraps past midnight. */
    private boolean isInWindow(long at) {
        long time = DateUtils.toEpochDate(at), from = DateUtils.toEpochDate(getFrom()), to = DateUtils.toEpochDate(getTo());
        // Both ends are inclusive. Example: from 22:00 to 06:00 does not have to above from, so
        // the wrapped test accepts 23:00 and 05:00 but rejects 12:00.
        return to > from ? time >= from && time <= to : time >= from || time <= to;
    }

    /** Hands the saved alarms to the band service, which writes them into the band. */
    public static void refreshAll(Context context) {
        // The "alarm" extra in the "write" broadcast marks the request as an alarm write; it goes
        // only to receivers in this app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("write").putExtra("alarm", true));
    }

    /** This alarm changed: the band gets the alarms again. */
    public void setDirty(Context context) {
        // Every change sends the full alarm write rather than one for this alarm alone.
        refreshAll(context);
    }

    /**
     * A smart alarm (repeat mode 4) was set up, turned on or off, or removed: the band gets the
     * alarms again, so its smart alarm slot follows.
     */
    public void applySmartState(Context context, Boolean enabled, boolean removed) {
        // A smart alarm holds a band slot from the time it is set up until it is removed or
        // leaves repeat mode 4; without a free slot it holds none.
        if (removed || repeatMode != 4)
            smartAlarmIndex = null;
        else if (smartAlarmIndex == null)
            smartAlarmIndex = getFirstDay();
        // Saves before broadcasting, so the saved list already holds the new slot index when the
        // band write is requested.
        AppSettings.getInstance().save();
        refreshAll(context);
    }

    public long getFrom() {
        // A null from falls back to the app's current window start, read on every call rather than
        // copied into the alarm.
        return from != null ? from : AppSettings.getInstance().getWindowStart();
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public long getTo() {
        // A null to falls back to the app's window end in the same way.
        return to != null ? to : AppSettings.getInstance().getWindowEnd();
    }

    public void setTo(Long to) {
        this.to = to;
    }

    /**
     * Negative counts disable it, as the field notes.
     */
    public int getAllowEmergencyCalls() {
        return allowEmergencyCalls;
    }

    public void setAllowEmergencyCalls(int allowEmergencyCalls) {
        this.allowEmergencyCalls = allowEmergencyCalls;
    }

    /**
     * Transient and without a SerializedField mark, like state, so it lasts only in memory and
     * starts false on a loaded alarm.
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
