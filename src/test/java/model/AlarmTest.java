/*
 * Checks Alarm's time rules without an activity: the next ring time for each repeat mode, the
 * repeat text, the days taken by smart alarms, and the default window. Times are built from one
 * fixed Monday in the default time zone, so each expected value is a time on that day plus whole
 * days.
 */
package model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import settings.AppSettings;
import utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the alarm list and its scheduling rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** Monday 2026-12-14 at the given time. */
    private static long monday(int hour, int minute) {
        // Uses the default time zone, so these times follow any zone a test sets.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 14, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Days are added as fixed 24-hour spans.
     */
    private static final long DAY = 24 * 3600000L;

    @Test
    public void nextTimeFollowsTheRepeatMode() {
        Alarm alarm = new Alarm();
        alarm.setTime(monday(7, 0));
        long now = monday(8, 0);

        // Once: the time has passed today, so tomorrow.
        alarm.setRepeatMode(0);
        // 07:00 has already passed at 08:00, so the alarm rings the next day.
        assertEquals(monday(7, 0) + DAY, alarm.getNextTime(now));

        // On days: Wednesday (bit 2) and Sunday (bit 6) only.
        alarm.setRepeatMode(3);
        // The bits count from Monday as 0, so Wednesday, bit 2, is two days on and comes before
        // Sunday.
        alarm.setRepeatDays((1 << 2) | (1 << 6));
        assertEquals(monday(7, 0) + 2 * DAY, alarm.getNextTime(now));

        // Every 25 minutes from 07:00: 08:15 is the first after 08:00.
        alarm.setRepeatMode(1);
        alarm.setRepeatMinutes(25);
        // Steps of 25 minutes from 07:00 give 07:25, 07:50 and then 08:15, the first after 08:00.
        assertEquals(monday(8, 15), alarm.getNextTime(now));
        // ... within 09:00-10:00 only: 09:05.
        alarm.setFrom(monday(9, 0));
        alarm.setTo(monday(10, 0));
        // Five 25-minute steps from 07:00 reach 09:05, the first step inside the window.
        assertEquals(monday(9, 5), alarm.getNextTime(now));
        // ... and on Tuesdays only: the next Tuesday at 09:05.
        alarm.setRepeatBetweenDays(1 << 1);
        // Bit 1 is Tuesday, the day after this Monday.
        assertEquals(monday(9, 5) + DAY, alarm.getNextTime(now));

        // A timer rings its minutes after its start.
        alarm.setRepeatMode(5);
        alarm.setTime(monday(7, 50));
        // 07:50 plus the 25 minutes still set gives 08:15.
        assertEquals(monday(8, 15), alarm.getNextTime(now));
    }

    @Test
    public void repeatTextListsTheDaysFromTheWeekStart() {
        Context context = RuntimeEnvironment.getApplication();
        Alarm alarm = new Alarm();
        alarm.setRepeatMode(3);
        // Bits 0, 2 and 6 mean Monday, Wednesday and Sunday.
        alarm.setRepeatDays(0b1000101);
        // The default locale's week starts on Sunday, which then comes first.
        assertEquals("Sun, Mon, Wed", alarm.getRepeatText(context));
        alarm.setRepeatDays(0);
        assertEquals("No day", alarm.getRepeatText(context));
        alarm.setRepeatMode(2);
        alarm.setRepeatHours(1);
        assertEquals("Every hour", alarm.getRepeatText(context));
    }

    @Test
    public void smartSlotsAreTakenByTheirAlarms() {
        Alarm enabled = new Alarm();
        enabled.setRepeatMode(4);
        enabled.setEventProfiles(1);
        Alarm disabled = new Alarm();
        disabled.setRepeatMode(4);
        disabled.setEventProfiles(0);
        disabled.setEnabled(false);
        AppSettings.getInstance().saveAlarm(enabled);
        AppSettings.getInstance().saveAlarm(disabled);

        // Passing true adds 0 to the list, and the first day is 2.
        assertEquals(Arrays.asList(2), Alarm.getDays(false));
        assertEquals(Arrays.asList(0, 2), Alarm.getDays(true));
        assertEquals(Integer.valueOf(2), Alarm.getFirstDay());
    }

    @Test
    public void defaultWindowIsALocalTimeOfDay() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's offset is five and a half hours, so a window worked out in another zone would
        // show a different hour or a half-hour minute.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Alarm alarm = new Alarm();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.getFrom());
            assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, calendar.get(Calendar.MINUTE));
            calendar.setTimeInMillis(alarm.getTo());
            assertEquals(22, calendar.get(Calendar.HOUR_OF_DAY));
        } finally {
            // The previous zone is put back, so later tests don't run in Kolkata time.
            TimeZone.setDefault(zone);
        }
    }
}
