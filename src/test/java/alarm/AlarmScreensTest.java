/*
 * Exercises the alarm list and the alarm editor through their views. Helpers tap the add menu's
 * labelled entries, drive the editor's time pickers, press back and build list rows from the
 * adapter. Checks read AppSettings, the saved "settings" preferences, the AlarmManager shadow,
 * notifications, toasts and the band's writes. The setup saves a band MAC address from a first
 * activity, then builds the activity under test with a controller so recreate can stand for a
 * rotation. Helpers idle the main looper after each tap so committed fragment transactions have
 * run.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.receiver.MiBandAbstractIntentReceiver;

import java.util.Calendar;

import connection.BandUuids;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import model.Alarm;
import utils.DateUtils;
import settings.AppSettings;
import ui.AlarmDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The alarm list and the alarm editor, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

    /**
     * Kept so recreate can rebuild the activity; activity must be read from it again after each
     * recreate.
     */
    private ActivityController<MiBandToolsActivity> controller;
    private MiBandToolsActivity activity;

    @Before
    public void start() {
        // A bound band: the editor schedules alarms only then.
        Robolectric.setupActivity(MiBandToolsActivity.class).getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("mac_address", "C8:0F:10:00:00:01").commit();
        // Built after the MAC address is committed, so this activity starts with a bound band.
        controller = Robolectric.buildActivity(MiBandToolsActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the n-th entry of the alarm list's add menu; the new alarm's editor opens. */
    private Fragment addAlarm(int entry) {
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        // The entries are the labelled buttons, in order; the menu's own button has no label.
        int found = -1;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // found counts only labelled buttons and the pre-increment makes the first of them 0.
            // In the tests entry 0 makes a one-time alarm, 2 a daily one and 3 a smart one. If no
            // entry matches, nothing is clicked and whatever the container already holds is
            // returned.
            if (child instanceof FloatingActionButton && ((FloatingActionButton) child).getLabelText() != null && ++found == entry) {
                child.performClick();
                break;
            }
        }
        // Runs the fragment transaction the click commits, so the container already holds the new
        // editor.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static long at(int hour, int minute) {
        // at(7, 30) gives today's local 07:30:00.000 in milliseconds, which is both what the tests
        // compare stored alarm times with and what they format for expected labels.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private TimePickerDialog shownPicker() {
        // The picker is a platform fragment, not a support one, added under the tag
        // "TimePreference"; null while none is shown.
        return (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePreference");
    }

    /** Sets the shown time picker to the time and confirms it. */
    private void confirmPicker(int hour, int minute) {
        TimePickerDialog picker = shownPicker();
        ((RadialPickerLayout) picker.getView().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        // The time is set on the radial layout and then confirmed through the picker's own OK
        // button, as a user's tap would do.
        picker.getView().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a time in the editor's time picker and confirms it. */
    private void pickTime(AlarmDetailFragment editor, int hour, int minute) {
        // A new alarm's editor opens the picker by itself.
        if (shownPicker() == null) {
            // An existing alarm's editor needs a tap on its "time" preference to open the picker.
            editor.clickPreference(editor.findPreferenceByKey(TimePreference.class, "time"));
            ShadowLooper.idleMainLooper();
        }
        confirmPicker(hour, minute);
    }

    /** Sets the editor's repeat window in its two pickers: the start, then the end. */
    private void pickWindow(AlarmDetailFragment editor, int fromHour, int toHour) {
        // Each confirm closes one picker, so the end picker is found under the same tag once the
        // start is confirmed.
        editor.clickPreference(editor.findPreferenceByKey(TimePreferenceFromTo.class, "repeat_between"));
        ShadowLooper.idleMainLooper();
        confirmPicker(fromHour, 0);
        confirmPicker(toHour, 0);
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.alarm_notification_list);
        // Built straight from the adapter, so the row reflects the current data without a layout
        // pass; each call makes a fresh view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsAddedAlarmsAndKeepsTheirSwitch() {
        pickTime((AlarmDetailFragment) addAlarm(0), 7, 30);
        back();
        // Entry 2 makes the daily alarm, described below as "Every day".
        AlarmDetailFragment days = (AlarmDetailFragment) addAlarm(2);
        pickTime(days, 6, 15);
        back();

        // Sorted by time: the day alarm at 06:15 first, then the one-time alarm at 07:30.
        assertEquals(DateUtils.formatTime(activity, at(6, 15)), ((TextView) row(0).findViewById(R.id.alarm_label)).getText().toString());
        assertEquals("Every day", ((TextView) row(0).findViewById(R.id.alarm_description)).getText().toString());
        assertEquals(DateUtils.formatTime(activity, at(7, 30)), ((TextView) row(1).findViewById(R.id.alarm_label)).getText().toString());
        assertEquals("Once", ((TextView) row(1).findViewById(R.id.alarm_description)).getText().toString());

        // The switch's click must reach the stored alarm: after recreate, the activity is read
        // again from the controller and both the settings and a newly built row show it off.
        row(1).findViewById(R.id.alarm_enabled).performClick();
        controller.recreate();
        activity = controller.get();
        assertFalse(AppSettings.getInstance().getAlarms().get(1).isEnabled());
        assertFalse(((android.widget.Checkable) row(1).findViewById(R.id.alarm_enabled)).isChecked());
    }

    @Test
    public void editorShowsTheAlarmAndSchedulesTheNewTime() {
        pickTime((AlarmDetailFragment) addAlarm(0), 7, 30);
        back();
        ListView list = activity.findViewById(R.id.alarm_notification_list);
        // Clicking row 0 opens that alarm's editor, whose time summary shows the stored 07:30.
        list.performItemClick(row(0), 0, 0);
        ShadowLooper.idleMainLooper();
        AlarmDetailFragment editor = (AlarmDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(DateUtils.formatTime(activity, at(7, 30)), editor.findPreferenceByKey(TimePreference.class, "time").getSummary().toString());

        pickTime(editor, 21, 5);
        back();

        Alarm alarm = AppSettings.getInstance().getAlarms().get(0);
        assertEquals(at(21, 5), alarm.getTime());
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long next = shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs();
        // The scheduled trigger must equal the alarm's own next-time calculation from now; the
        // calendar checks then pin it to 21:05 whether that falls today or tomorrow.
        assertEquals(alarm.getNextTime(System.currentTimeMillis()), next);
        // Back on the list, the toolbar shows the section again.
        assertEquals("Alarms", activity.getSupportActionBar().getTitle().toString());
        assertEquals(null, activity.getSupportActionBar().getSubtitle());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(next);
        assertEquals(21, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, calendar.get(Calendar.MINUTE));
    }

    /** Recreated (a rotation), the screen still shows its section's title when back returns from the editor. */
    @Test
    public void backFromTheEditorAfterARotationShowsTheSectionTitle() {
        controller.recreate();
        activity = controller.get();
        pickTime((AlarmDetailFragment) addAlarm(0), 7, 30);
        back();
        assertEquals("Alarms", activity.getSupportActionBar().getTitle().toString());
    }

    /** A repeat window's start confirmed unchanged, while only its end moves, is kept. */
    @Test
    public void theRepeatWindowKeepsAStartConfirmedUnchanged() {
        AlarmDetailFragment editor = (AlarmDetailFragment) addAlarm(1);
        pickTime(editor, 7, 30);
        pickWindow(editor, 9, 17);
        // The second window keeps the 9 o'clock start and moves only the end; both bounds are
        // stored as today's times, 09:00 and 18:00.
        pickWindow(editor, 9, 18);
        Alarm alarm = AppSettings.getInstance().getAlarms().get(0);
        assertEquals(at(9, 0), alarm.getFrom());
        assertEquals(at(18, 0), alarm.getTo());
    }

    @Test
    public void theEditorsLowerListShowsMoreInfo() {
        AlarmDetailFragment editor = (AlarmDetailFragment) addAlarm(0);
        pickTime(editor, 7, 30);
        ListView lower = editor.getChildFragmentManager().findFragmentById(R.id.fragment_bottom_container).getView().findViewById(android.R.id.list);
        // The lower list has exactly one entry, whose click opens the more-info dialog.
        assertEquals(1, lower.getAdapter().getCount());
        lower.performItemClick(lower.getAdapter().getView(0, null, lower), 0, 0);
        assertEquals(activity.getString(R.string.smart_alarm_more_info_title),
                ((dialog.DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void theBluetoothSwitchsTipShowsItsTitleOverItsText() {
        AlarmDetailFragment editor = (AlarmDetailFragment) addAlarm(0);
        pickTime(editor, 7, 30);
        editor.clickPreferenceByKey("turn_bluetooth_on");
        dialog.DialogBuilder tip = (dialog.DialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(editor.findPreferenceByKey(SwitchPreference.class, "turn_bluetooth_on").getTitle().toString(), tip.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.nda_turn_bluetooth_on_dialog_content), tip.getContentView().getText().toString());
    }

    @Test
    public void smartModeIsRefusedWhenTheBandHasNoSlotLeft() {
        // Three smart alarms fill the band's slots.
        for (int i = 0; i < 3; i++) {
            Alarm smart = new Alarm();
            // Repeat mode 4 is the smart mode that takes a band slot.
            smart.setRepeatMode(4);
            smart.setEventProfiles(i);
            AppSettings.getInstance().saveAlarm(smart);
        }
        // With all three slots taken, choosing the smart entry shows the toast naming the limit of
        // 3 and adds no alarm.
        addAlarm(3);
        assertEquals(activity.getString(R.string.nda_repeat_mode_days_smart_invalid_toast, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppSettings.getInstance().getAlarms().size());
    }

    @Test
    public void undoneRemovalOfASmartAlarmSavesItsBandSlotAgain() {
        pickTime((AlarmDetailFragment) addAlarm(3), 6, 45);
        back();
        ListView list = activity.findViewById(R.id.alarm_notification_list);
        // A long click removes the alarm at once and offers an undo control carrying the
        // R.string.undo text.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppSettings.getInstance().getAlarms().size());
        // Found by its text, searching the whole decor view.
        View undo = find(activity.getWindow().getDecorView(), activity.getString(R.string.undo));
        undo.performClick();

        assertEquals(1, AppSettings.getInstance().getAlarms().size());
        // Undoing must also give the alarm back band slot 0, as the saved JSON shows.
        assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("alarms", "").contains("\"smartAlarmIndex\":0"));
    }

    private static View find(View view, String text) {
        // Depth-first with children in order: returns the first TextView whose text equals the
        // target, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void allowEmergencyCallsTakesOneToFifteenAndIsSavedWithTheAlarm() {
        AlarmDetailFragment editor = (AlarmDetailFragment) addAlarm(0);
        pickTime(editor, 7, 30);
        SwitchEditTextPreference calls = editor.findPreferenceByKey(SwitchEditTextPreference.class, "allow_emergency_calls");
        editor.clickPreference(calls);
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

        // 16 is one past the allowed range of 1 to 15, so the error toast shows and the dialog
        // stays open for another try.
        dialog.getInputEditText().setText("16");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.nd_allow_emergency_calls_error, 1, 15), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // 5 is in range: the dialog closes and the switch turns on; back saves the alarm, so the
        // value is in the stored JSON.
        dialog.getInputEditText().setText("5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(calls.isChecked());
        back();
        assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("alarms", "").contains("\"allowEmergencyCalls\":5"));
    }

    @Test
    public void ringingAlarmNotifiesAndTurnsAOneTimeAlarmOff() throws Exception {
        pickTime((AlarmDetailFragment) addAlarm(0), 7, 30);
        back();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The system hands the scheduled intent to the app's receiver.
        android.content.Intent ring = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        new MiBandAbstractIntentReceiver().onReceive(activity, ring);
        ShadowLooper.idleMainLooper();

        // A one-time alarm turns itself off once it rings; the notification's title is its
        // formatted time and the list row's switch follows the stored state.
        assertFalse(AppSettings.getInstance().getAlarms().get(0).isEnabled());
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(DateUtils.formatTime(activity, at(7, 30)),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        assertFalse(((android.widget.Checkable) row(0).findViewById(R.id.alarm_enabled)).isChecked());
    }

    @Test
    public void smartAlarmIsWrittenIntoItsBandSlot() throws InterruptedException {
        // A connected band, so the smart alarm's slot has somewhere to be written.
        BandStandIn band = BandConnectionTest.connect(activity, new cz.fendezo.mibandtools.preference.Preference(activity));
        AlarmDetailFragment editor = (AlarmDetailFragment) addAlarm(3);
        pickTime(editor, 6, 45);
        // The early-bird summary is filled in from its format.
        assertEquals("Up to 30 minutes before", editor.findPreferenceByKey(android.preference.Preference.class, "early_bird").getSummary().toString());
        back();

        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(AppSettings.getInstance().getAlarms().get(0).getNextTime(System.currentTimeMillis()));
        // Date bytes come from the next ring time, with the year as an offset from 2000 and the
        // month one-based; for example, a ring in March has Calendar.MONTH 2 and gives 3. 6 and 45
        // are the picked hour and minute.
        byte[] expected = {4, 0, 1, (byte) (next.get(Calendar.YEAR) - 2000), (byte) (next.get(Calendar.MONTH) + 1),
                (byte) next.get(Calendar.DAY_OF_MONTH), 6, 45, 0, 30, 0x7F};
        // Every control write is searched, so the match does not depend on where the slot write
        // falls among them.
        BandConnectionTest.await(band, () -> {
            for (byte[] write : band.getWrites(BandUuids.controlCharacteristicUuid))
                if (java.util.Arrays.equals(expected, write))
                    return true;
            return false;
        });
    }
}
