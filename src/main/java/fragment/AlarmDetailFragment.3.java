/*
 * Copies the values of the alarm-detail preference widgets into the shared helper each time
 * summaries are refreshed, then enables or disables the alarm according to the helper's mode and
 * schedules it last. The interval field keeps the mode from the previous refresh, so a change away
 * from mode 4 can be detected between calls.
 */
package fragment;

import android.annotation.SuppressLint;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.preference.WeekdaysListPreference;

@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends BasePreferenceFragment {

    private WeekdaysListPreference weekdays;

    private EditTextPreference repeatCount;

    private SwitchPreference vibrationPattern;

    private SwitchPreference randomOrder;

    private SwitchPreference vibrationIntensity;

    private SwitchPreference smartAlarm;

    private TimePreference specificTime;

    private WeekdaysListPreference interruption;

    private TimePreferenceFromTo vibrationProfiles;

    /**
     * Alarm mode seen at the end of the previous updateSummaries call, compared at the next call
     * to spot a switch away from mode 4.
     */
    private int interval;
    private boolean ignoredNameKey = false;

    @Override
    public void updateSummaries() {
        super.updateSummaries();

        // Each preference is copied only when its field is non-null, so unset widgets leave the
        // helper's current value alone.
        if (specificTime != null) { helper.setTime(specificTime.getValueText()); }
        if (weekdays != null) { helper.setWeekdays(weekdays.getValueText()); }
        if (interruption != null) { helper.setInterruptionDays(interruption.getValueText()); }
        // Integer.valueOf throws NumberFormatException when the repeat count text is empty or not
        // a decimal integer, so such text is skipped and the previous count is kept.
        if (repeatCount != null) {
            try { helper.setRepeatCount(Integer.valueOf(repeatCount.getText())); } catch (NumberFormatException ignored) { }
        }
        if (vibrationPattern != null) { helper.setVibrationPattern(vibrationPattern.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll()); }
        if (randomOrder != null) { helper.setRandomOrder(randomOrder.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll()); }
        if (vibrationIntensity != null) { helper.setVibrationIntensity(vibrationIntensity.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll()); }
        if (smartAlarm != null) { helper.setSmartAlarm(smartAlarm.l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll()); }
        // The helper's window start is written only when the preference differs from the global
        // AppSettings start; when they match, the helper keeps whatever value it already had.
        if (vibrationProfiles != null && vibrationProfiles.getStartTime() != AppSettings.getInstance().getWindowStart()) {
            helper.setWindowStart(vibrationProfiles.getStartTime());
        }
        if (vibrationProfiles != null && vibrationProfiles.getEndTime() != AppSettings.getInstance().getWindowEnd()) {
            helper.setWindowEnd(vibrationProfiles.getEndTime());
        }
        // In mode 4 an alarm time must exist before enabling, so a default date is filled in when
        // none is set.
        if (helper.getAlarmMode() == 4) {
            if (helper.getAlarmTime() == null) {
                helper.setAlarmTime(AlarmDates.INSTANCE.createDefaultDate());
            }
            helper.enableAlarm(getHostContext(), null, false);
        } else {
            // Runs once on leaving mode 4, for example previous mode 4 and current mode 2; with
            // previous 2 and current 2 it is skipped.
            if (interval == 4 && helper.isAlarmMode()) {
                helper.enableAlarm(getHostContext(), false, true);
            }
            helper.setAlarmTime(null);
        }
        // Must follow the branch above, or the comparison at the next call would see the current
        // mode.
        interval = helper.getAlarmMode();
        if (helper.isReady() && ignoredNameKey) {
            helper.setRefreshing(true);
            // This local shadows the specificTime field within the block.
            long specificTime = System.currentTimeMillis();
            helper.setTime(AlarmUtils.computeTime(specificTime, helper.getDisplayFormat()));
            helper.refreshAlarmText(getHostContext());
        }
        // Scheduling happens only after all helper fields are written, and only when alarm mode is
        // on and a band is available.
        if (helper.isAlarmMode() && BandUtils.isBandAvailable(getHostActivity())) {
            AlarmScheduler.schedule(getHostContext(),
                    AlarmUtils.buildAlarm(getHostContext(), helper.getAlarmLabel(), helper.isReady(), false), true);
        }
    }

}
