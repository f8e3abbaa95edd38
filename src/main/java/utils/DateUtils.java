/*
 * Static helpers that turn millisecond timestamps into locale-aware text and do calendar
 * arithmetic in the device's default time zone. Formatting goes through getTimeFormat, which
 * adapts the short system time pattern to the 24-hour setting; formatDateTime joins formatDate and
 * formatTime. Time-of-day values come in two forms: absolute timestamps, and plain offsets from
 * midnight such as hoursMinutesToMillis builds. isTimeInRange converts both onto 1 January 1970
 * through toTimeOfDayOnEpoch and toEpochDate before comparing. No state is shared; each call
 * builds its own Calendar or format object.
 */
package utils;

import android.content.Context;
import android.text.format.DateFormat;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String formatDate(Context context, long millis) {
        // Android's DateFormat gives the date format matching the device's own date settings, not
        // a fixed pattern.
        final java.text.DateFormat timeFormat = DateFormat.getDateFormat(context);
        return timeFormat.format(new Date(millis));
    }

    public static String formatDateTime(Context context, long millis) {
        return formatDateTime(context, millis, false);
    }

    public static String formatDateTime(Context context, long millis, boolean forceSeconds) {
        // The date and time parts are formatted separately and joined with one space, so each
        // follows its own device setting.
        return formatDate(context, millis) + " " + formatTime(context, millis, forceSeconds);
    }

    public static String formatShortWeekday(long millis) {
        // "EEE" yields the abbreviated day name in the default locale, "EEEE" below the full one.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatLongWeekday(long millis) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(Context context, long millis) {
        return formatTime(context, millis, false);
    }

    public static String formatTime(Context context, long millis, boolean forceSeconds) {
        return getTimeFormat(context, forceSeconds).format(new Date(millis));
    }

    public static String formatUtcTime(Context context, long millis) {
        final java.text.DateFormat format = getTimeFormat(context, false);
        // Rendering in UTC shows the raw offset as a clock time: 30,600,000 ms prints as 8:30 in
        // any device zone, which fits values built by localTimeOfDayOnUtcEpoch.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static java.text.DateFormat getTimeFormat(Context context, boolean forceSeconds) {
        // The locale comes from LocaleHelper.getLocale. When context is null, is24Hour is true and
        // the 24-hour branch is taken.
        final Locale defaultLocale = LocaleHelper.getLocale(context);
        // without a context the 24-hour format is used
        final boolean is24Hour = (context == null || DateFormat.is24HourFormat(context));
        java.text.DateFormat systemDateTimeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, defaultLocale);

        // Only a SimpleDateFormat exposes a pattern to rewrite; any other DateFormat is returned
        // unchanged, and forceSeconds then has no effect.
        if (systemDateTimeFormat instanceof SimpleDateFormat) {
            String pattern = ((SimpleDateFormat) systemDateTimeFormat).toPattern();

            // In 24-hour mode the AM/PM marker is removed and the leftover space trimmed, e.g.
            // "h:mm a" becomes "h:mm".
            if (is24Hour && pattern.contains("a")) {
                pattern = pattern.replace("a", "").trim();
            }

            // Seconds must go before a trailing " a" so the marker stays last: "h:mm a" becomes
            // "h:mm:ss a", while "HH:mm" becomes "HH:mm:ss".
            if (forceSeconds) {
                if (pattern.endsWith(" a")) {
                    pattern = pattern.substring(0, pattern.length() - 2) + ":ss a";
                } else {
                    pattern = pattern + ":ss";
                }
            }

            // The hour letters are switched to match the mode. In 24-hour mode "h:mm:ss" ends as
            // "H:mm:ss"; in 12-hour mode "HH:mm" ends as "hh:mm a", with the marker added only if
            // missing.
            systemDateTimeFormat = is24Hour ? new SimpleDateFormat(pattern.replace("h", "H"), defaultLocale)
                    : new SimpleDateFormat(pattern.replace("H", "h") + (pattern.contains("a") ? "" : " a"), defaultLocale);
        }

        return systemDateTimeFormat;
    }

    /**
     * Moves the given time onto 1 January 1970 in the local time zone, keeping hours and minutes.
     */
    public static long toEpochDate(final long atTime) {
        // The result depends on the default zone, and seconds and milliseconds are dropped.
        // isTimeInRange relies on this so its values compare by hour and minute only.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(atTime);
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long startOfDay(final long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Clearing every field below the day gives local midnight of the same date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long startOfWeek(final long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // The first day of the week comes from the locale: in a Sunday-first locale, a Wednesday
        // moves back to the Sunday before it.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long startOfMonth(final long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Day 1 plus cleared time gives local midnight on the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static int minutesPart(final long millis) {
        // whole is one hour (3,600,000 ms), and whole / 60 is one minute. For 5,400,000 ms the
        // remainder is 1,800,000, which gives 30 minutes. A negative input gives a negative
        // result, since Java's % keeps the sign.
        final long whole = (600L / 10L) * 60L * 1000L;
        return (int) ((millis % whole) / (whole / (600L / 10L)));
    }

    public static int totalHours(final long millis) {
        // Whole hours, truncated: 5,400,000 ms gives 1. The value is not wrapped at 24.
        return (int) (millis / (60L * 60L * 1000L));
    }

    public static long todayAt(final long millis) {
        // Only hour and minute are read from millis, in the local zone; the date comes from a
        // fresh Calendar, which holds the current moment.
        final Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(millis);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long todayAtWithSeconds(final long millis) {
        final Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(millis);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        // Same as todayAt, except the seconds of millis are kept; only milliseconds are cleared.
        calendar.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long withTimeOfDay(final long dateMillis, final long timeMillis) {
        // The date comes from dateMillis and the hour and minute from timeMillis, both read in the
        // local zone; seconds are set to zero.
        final Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timeMillis);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long withTimeOfDayWithSeconds(final long dateMillis, final long timeMillis) {
        final Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timeMillis);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        // Copies seconds as well, unlike withTimeOfDay.
        calendar.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long localTimeOfDayOnUtcEpoch(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The local hour and minute are placed on 1 January 1970 in UTC, so the result equals the
        // plain offset since midnight: local 08:30 gives 30,600,000.
        final Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.set(Calendar.YEAR, 1970);
        utcCal.set(Calendar.MONTH, Calendar.JANUARY);
        utcCal.set(Calendar.DAY_OF_MONTH, 1);
        utcCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        utcCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        utcCal.set(Calendar.SECOND, 0);
        utcCal.set(Calendar.MILLISECOND, 0);

        return utcCal.getTimeInMillis();
    }

    public static long dateTimeMillis(final int day, final int month, final int year, final int hour, final int minute, final int second, final int millisecond) {
        // The month is 1-based here and converted to Calendar's 0-based field. A default Calendar
        // is lenient, so out-of-range values roll into the next unit instead of failing.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }

    public static long hoursMinutesToMillis(final int hours, final int minutes) {
        // Multiplying by long literals keeps large hour counts from overflowing int: (2, 15) gives
        // 7,200,000 + 900,000 = 8,100,000.
        return hours * 60L * 60L * 1000L + minutes * 60L * 1000L;
    }

    public static long currentTimeOfDayMillis() {
        final Calendar calendar = Calendar.getInstance();
        // Seconds are ignored, so the result is always a whole number of minutes since local
        // midnight.
        return hoursMinutesToMillis(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static long addDays(final long millis, final int days) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar.add crosses month and year boundaries and keeps the wall-clock time, so across
        // a DST change the step is not exactly 24 hours.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    public static long addMonths(final long millis, final int months) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar.add clamps to the last valid day, so 31 January plus one month becomes the end
        // of February.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    public static long addMinutes(final long millis, final int minutes) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    public static long addSeconds(final long millis, final int seconds) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTimeInMillis();
    }

    public static long clearSeconds(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Truncates to the start of the current minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long clearMillis(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * millis is read as an offset since midnight, not as a timestamp: 8,100,000 becomes 02:15
     * local on 1 January 1970. An offset of 24 hours or more rolls into later days because the
     * Calendar is lenient.
     */
    public static long toTimeOfDayOnEpoch(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, totalHours(millis));
        calendar.set(Calendar.MINUTE, minutesPart(millis));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Mask bits: 0x01 Monday through 0x40 Sunday; an empty mask matches every day.
     */
    public static boolean matchesWeekdayMask(final long dateMillis, final int mask) {
        // The weekday is read in the local zone. Bits above 0x40 match nothing, and 0x41 matches
        // Monday and Sunday.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (mask == 0) {
            return true;
        } else {
            return ((dayOfWeek == Calendar.MONDAY && (mask & 0x01) != 0)
                    || (dayOfWeek == Calendar.TUESDAY && (mask & 0x02) != 0)
                    || (dayOfWeek == Calendar.WEDNESDAY && (mask & 0x04) != 0)
                    || (dayOfWeek == Calendar.THURSDAY && (mask & 0x08) != 0)
                    || (dayOfWeek == Calendar.FRIDAY && (mask & 0x10) != 0)
                    || (dayOfWeek == Calendar.SATURDAY && (mask & 0x20) != 0)
                    || (dayOfWeek == Calendar.SUNDAY && (mask & 0x40) != 0));
        }
    }

    public static boolean isWeekend(final long dateMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // Saturday and Sunday count as the weekend in every locale; the locale's first day of the
        // week is not consulted.
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    public static boolean isWeekendNow() {
        return isWeekend(System.currentTimeMillis());
    }

    public static boolean isWeekdayNow() {
        return !isWeekendNow();
    }

    public static int daysInMonth(final long dateMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // getActualMaximum takes month length and leap years into account: any date in February of
        // a leap year gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares times of day only; a range whose end is not after its start wraps past midnight.
     */
    public static boolean isTimeInRange(final long timeToCheck, final long from, final long to) {
        // timeToCheck is a timestamp cut to its hour and minute, while from and to are offsets
        // since midnight; all three end up on 1 January 1970 in the local zone.
        final long notSeconds = toEpochDate(timeToCheck);
        final long fromCal = toEpochDate(toTimeOfDayOnEpoch(from));
        final long toCal = toEpochDate(toTimeOfDayOnEpoch(to));

        // When to is at or before from, the range wraps midnight and only times strictly between
        // to and from are outside. With from 22:00 and to 06:00, 23:00 passes and 12:00 fails.
        // Equal bounds accept every time.
        if (toCal <= fromCal) {
            if (fromCal > notSeconds && notSeconds > toCal) {
                return false;
            }
        } else {
            // In a normal range both bounds are inclusive.
            if (notSeconds < fromCal || notSeconds > toCal) {
                return false;
            }
        }

        return true;
    }

    public static long clampToMaxDays(final long millis, final long maxDays) {
        // Days are converted to minutes: 2 days becomes 2,880 minutes.
        return clampToNowPlusMinutes(millis, maxDays * 24L * 60L);
    }

    public static long clampToNowPlusMinutes(final long millis, final long minutes) {
        final long now = now();
        final long maxMillis = now + TimeUnit.MINUTES.toMillis(minutes);
        // Values up to now plus the given minutes pass unchanged; anything later is replaced by
        // that limit, read again from the clock.
        return millis > maxMillis ? now() + TimeUnit.MINUTES.toMillis(minutes) : millis;
    }

    public static long nextMatchingDay(final long fromDateMillis, final int mask) {
        // Checks one day per call and keeps the time of day through addDays. A mask of 0 returns
        // the input at once, and a mask with any of the seven day bits needs at most six steps.
        if (matchesWeekdayMask(fromDateMillis, mask)) {
            return fromDateMillis;
        } else {
            return nextMatchingDay(addDays(fromDateMillis, 1), mask);
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long millisSince(final long millis) {
        // Negative when millis lies in the future.
        return System.currentTimeMillis() - millis;
    }

    public static String formatHoursMinutes(final int totalMinutes) {
        // Splits minutes into zero-padded hours and minutes: 135 gives "02:15". Hours are not
        // wrapped at 24.
        return String.format("%02d:%02d", totalMinutes / 60, totalMinutes % 60);
    }

    public static String formatCountdown(final Context context, final long targetTime, final boolean isTimer, final boolean withSeconds) {
        // The chosen string resource receives the remaining-time text as its argument.
        return formatRemainingTime(context, targetTime, isTimer, withSeconds, isTimer ? R.string.timer_set_for : R.string.alarm_set_for);
    }

    public static String formatRemainingTime(final Context context, final long targetTime, final boolean isTimer, final boolean withSeconds, final int resId) {
        if (context == null) {
            return "";
        }

        // A target in the past is raised to 1 ms, so every part becomes zero and the "less than 1
        // minute" text is used.
        long diff = targetTime - System.currentTimeMillis();
        diff = diff <= 0 ? 1 : diff;

        final long days = TimeUnit.MILLISECONDS.toDays(diff);
        // Each part is the total in its unit minus the larger units. For 90,061,000 ms this gives
        // 1 day, 25 − 24 = 1 hour, 1,501 − 1,500 = 1 minute and 90,061 − 90,060 = 1 second.
        final long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(days);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.MILLISECONDS.toHours(diff) * 60;
        // Seconds are shown for timers, or when withSeconds is set; otherwise they stay zero.
        final long seconds = !withSeconds && !isTimer ? 0 : TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MILLISECONDS.toMinutes(diff) * 60;

        String text = "";

        // Zero parts are skipped; non-zero ones are joined by ", " and use the singular resource
        // when the count is 1.
        if (days > 0) {
            text += (!text.isEmpty() ? ", " : "");
            text += context.getString(days == 1 ? R.string.time_day : R.string.time_days, days);
        }

        if (hours > 0) {
            text += (!text.isEmpty() ? ", " : "");
            text += context.getString(hours == 1 ? R.string.time_hour : R.string.time_hours, hours);
        }

        if (minutes > 0) {
            text += (!text.isEmpty() ? ", " : "");
            text += context.getString(minutes == 1 ? R.string.time_minute : R.string.time_minutes, minutes);
        }

        if (seconds > 0) {
            text += (!text.isEmpty() ? ", " : "");
            text += context.getString(seconds == 1 ? R.string.time_second : R.string.time_seconds, seconds);
        }

        // If no part was non-zero, as for an alarm under a minute away without seconds, the
        // fallback text fills the outer resource.
        return context.getString(resId, text.trim().isEmpty() ? context.getString(R.string.time_less_than_1_minute) : text);
    }

    public static String formatDurationShort(final long targetTime, final boolean shortFormat, final boolean withSeconds) {
        // The context comes from the application, not from the caller; without it the result is
        // empty.
        final Context context = MiBandToolsApplication.getContext();
        if (context == null) {
            return "";
        }

        long diff = targetTime - System.currentTimeMillis();
        diff = diff <= 0 ? 1 : diff;

        final long days = TimeUnit.MILLISECONDS.toDays(diff);
        final long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(days);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.MILLISECONDS.toHours(diff) * 60;
        // Unlike formatRemainingTime, seconds depend only on withSeconds.
        final long seconds = withSeconds ? TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MILLISECONDS.toMinutes(diff) * 60 : 0;

        String text = "";

        if (days > 0) {
            // The short format joins parts with a space and uses one short resource regardless of
            // count; the long format uses ", " and chooses singular or plural.
            text += (!text.isEmpty() ? (shortFormat ? " " : ", ") : "");
            text += MiBandToolsApplication.getContext().getString(shortFormat
                    ? R.string.short_time_day : (days == 1 ? R.string.time_day
                    : R.string.time_days),
                    days);
        }

        if (hours > 0) {
            text += (!text.isEmpty() ? (shortFormat ? " " : ", ") : "");
            text += MiBandToolsApplication.getContext().getString(shortFormat
                    ? R.string.short_time_hour : (hours == 1 ? R.string.time_hour
                    : R.string.time_hours),
                    hours);
        }

        if (minutes > 0) {
            text += (!text.isEmpty() ? (shortFormat ? " " : ", ") : "");
            text += MiBandToolsApplication.getContext().getString(shortFormat
                    ? R.string.short_time_minute : (minutes == 1 ? R.string.time_minute
                    : R.string.time_minutes),
                    minutes);
        }

        if (seconds > 0) {
            text += (!text.isEmpty() ? (shortFormat ? " " : ", ") : "");
            text += MiBandToolsApplication.getContext().getString(shortFormat
                    ? R.string.short_time_second : (seconds == 1 ? R.string.time_second
                    : R.string.time_seconds),
                    seconds);
        }

        // There is no fallback text, so a past target, or one less than a minute away without
        // seconds, gives an empty string.
        return text;
    }
}
