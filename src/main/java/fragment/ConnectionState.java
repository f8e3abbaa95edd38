/*
 * A settings screen for when notifications may fire, with a weekday time range, a weekend time
 * range and a "notify always" switch for each. It works in one of two modes. With no filter, the
 * pickers edit the given model directly. With a BaseFilter, they edit a copy of its window, and
 * onPause writes the copy back. updatePreferences binds the pickers and switches to the window. On
 * pause, readPreferences folds the switch states in and refreshes the optional summary preference
 * before writeBack runs. buildSummary turns a window into display text for this screen and for
 * callers outside it.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;

import utils.DateUtils;

import model.Item;
import model.NotifyBetween;

import settings.AlarmSettings;

import filter.BaseFilter;

/**
 * Lint is silenced because this fragment is also built through its two-argument constructors.
 */
@SuppressLint("ValidFragment")
public class ConnectionState extends BasePreferenceFragment {

/**
 * The weekday and weekend range pickers. They stay null until updatePreferences looks them up, so
 * readPreferences depends on it having run.
 */
private TimePreferenceFromTo notifyBetweenPreference;
private TimePreferenceFromTo notifyBetweenWeekendPreference;


/**
 * The weekend "always" switch. With no filter, it enables or disables the weekend picker.
 */
private SwitchPreference notifyAlwaysWeekendPreference;

private SwitchPreference notifyAlwaysPreference;


/**
 * May be null. When set, readPreferences rewrites its summary from the edited window.
 */
private Preference summaryPreference;

/**
 * The model that all listeners write into: either the caller's model itself or a copy of a
 * filter's settings.
 */
private NotifyBetween window;

/**
 * Null in global mode. Each null check on it decides whether the switches toggle the pickers and
 * whether writeBack calls onDisable or copies values into the filter.
 */
private NotifyBetween filter;

/**
 * The global window of the Settings screen.
 */
public ConnectionState() {
this(AlarmSettings.getInstance(), null);
}

/**
 * Edits the given model in place; filter stays null, so the switches toggle the time ranges
 * and onResumeExtra calls onDisable on the global settings.
 */
public ConnectionState(NotifyBetween window,
                       Preference preference) {
this.window=window;
this.summaryPreference=preference;
}

public ConnectionState(BaseFilter settings, Preference preference) {
filter =settings;
// A copy, so edits reach the filter only through writeBack.
window = copyWindow(settings);
this.summaryPreference=preference;
}

public static String getNotifyBetweenSummary(Context context, NotifyBetween settings) {
return buildSummary(context, copyWindow(settings));
}

/**
 * Returns "" for a null context. Otherwise the first match wins: top priority, both switches on,
 * the weekday switch on, the weekend switch on, then differing ranges. If none match, the weekday
 * range string alone is returned, for example when the weekday and weekend ranges format the same.
 */
public static String buildSummary(Context context, NotifyBetween window) {
if (context==null) {
return "";
}
String notifyBetweenStart = DateUtils.formatTime(context, window.getFrom());
String notifyBetweenEnd = DateUtils.formatTime(context, window.getTo());

String summary = notifyBetweenStart + " - " + notifyBetweenEnd;
// Both range strings are formatted up front because several branches below combine them.
notifyBetweenStart=DateUtils.formatTime(context, window.getWeekendFrom());
notifyBetweenEnd=DateUtils.formatTime(context, window.getWeekendTo());
String weekendSummary = notifyBetweenStart + " - " + notifyBetweenEnd;
if (window.isTopPriority()) {
summary = context.getString(R.string.nd_top_priority_notify_always_summary);
}
else if (window.isNotifyAlways() && window.isNotifyAlwaysWeekend()) {
summary = context.getString(R.string.nd_notify_always_summary_on);
}
else if (window.isNotifyAlways()) {
summary = context.getString(R.string.nd_notify_between_summary,
context.getString(R.string.nd_notify_always_summary_on), weekendSummary);
}
else if (window.isNotifyAlwaysWeekend()) {
summary = context.getString(R.string.nd_notify_between_summary_weekend_at_any_time, summary);
}
else if (!summary.equals(weekendSummary)) {
summary = context.getString(R.string.nd_notify_between_summary, summary, weekendSummary);
}
return summary;
}

// Copies the time settings of the given notification into a standalone model
private static NotifyBetween copyWindow(NotifyBetween source) {
// getValue is overridden to return null, so the copy carries only the seven time and flag values
// and no item.
NotifyBetween copy = new NotifyBetween() {
@Override
public Item getValue() {
return null;
}
};
copy.setFrom(source.getFrom());
copy.setTo(source.getTo());
copy.setNotifyAlways(source.isNotifyAlways());
copy.setWeekendFrom(source.getWeekendFrom());
copy.setWeekendTo(source.getWeekendTo());
copy.setNotifyAlwaysWeekend(source.isNotifyAlwaysWeekend());
copy.setTopPriority(source.isTopPriority());
return copy;
}

@Override
public int getPreferencesResource() {
return R.xml.fragment_abstract_notification_notify_between;
}

@Override
public void onPreferencesReady() {
Context context = getActivity();
// The filter's label is used as the title when editing a filter; otherwise the settings string is
// used.
setTitle(context, filter instanceof BaseFilter ? ((BaseFilter) filter).getLabel() : context.getString(R.string.navigation_settings));
setTitleFromId(context, R.string.subtitle_notify_between);
}

/**
 * Takes the screen's values into the model once the screen is left, then writes them back.
 */
@Override
public void onPause() {
super.onPause();
// Reading comes before writeBack so the filter receives the final switch states and times.
readPreferences();
writeBack();
}

private void readPreferences() {
// If a switch was just turned on, the model's range is cleared to null. Otherwise a picker time is
// stored only when it differs from the global AlarmSettings value.
if (notifyAlwaysPreference.isChecked() && !window.isNotifyAlways()) {
window.setFrom(null);
window.setTo(null);
}
else {
if (notifyBetweenPreference.getStartTime() != AlarmSettings.getInstance().getFrom()) {
window.setFrom(notifyBetweenPreference.getStartTime());
}

if (notifyBetweenPreference.getEndTime() != AlarmSettings.getInstance().getTo()) {
window.setTo(notifyBetweenPreference.getEndTime());
}
}

// The flag is updated only when the switch disagrees with the model.
if (notifyAlwaysPreference.isChecked() != window.isNotifyAlways()) {
window.setNotifyAlways(notifyAlwaysPreference.isChecked());
}

if (notifyAlwaysWeekendPreference.isChecked() && !window.isNotifyAlwaysWeekend()) {
window.setWeekendFrom(null);
window.setWeekendTo(null);
}
else {
if (notifyBetweenWeekendPreference.getStartTime() != AlarmSettings.getInstance().getWeekendFrom()) {
window.setWeekendFrom(notifyBetweenWeekendPreference.getStartTime());
}

if (notifyBetweenWeekendPreference.getEndTime() != AlarmSettings.getInstance().getWeekendTo()) {
window.setWeekendTo(notifyBetweenWeekendPreference.getEndTime());
}
}

if (notifyAlwaysWeekendPreference.isChecked() != window.isNotifyAlwaysWeekend()) {
window.setNotifyAlwaysWeekend(notifyAlwaysWeekendPreference.isChecked());
}

if (summaryPreference != null) {
summaryPreference.setSummary(buildSummary(getActivity(), window));
}
}

@Override
public void updatePreferences() {
notifyBetweenPreference = findPreferenceByKey(TimePreferenceFromTo.class, "notify_between");
// The picker starts from the model's current range.
notifyBetweenPreference.setFrom(window.getFrom(), window.getTo());
notifyBetweenPreference.setOnFromChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {

// Stores the picked time only when it differs from the model's current value; otherwise stores
// null.
Long time = null;
if (millis != window.getFrom()) {
time = millis;
}
window.setFrom(time);
}
});
notifyBetweenPreference.setOnToChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {

Long time = null;
if (millis != window.getTo()) {
time = millis;
}
window.setTo(time);
}
});

notifyAlwaysPreference = findPreferenceByKey(SwitchPreference.class, "notify_always");
notifyAlwaysPreference.setChecked(window.isNotifyAlways());

// Without a notification the switch enables or disables the time range directly
if (filter == null) {
notifyAlwaysPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
@Override
public boolean onPreferenceChange(Preference preference, Object newValue) {
notifyBetweenPreference.setEnabled(!((Boolean) newValue).booleanValue());
return true;
}
});

// The new listener is fired once with the current state, so the picker's enabled state matches the
// switch when the screen opens.
notifyAlwaysPreference.getOnPreferenceChangeListener().onPreferenceChange(notifyAlwaysPreference, notifyAlwaysPreference.isChecked());
}

notifyBetweenWeekendPreference = findPreferenceByKey(TimePreferenceFromTo.class, "notify_between_weekend");
notifyBetweenWeekendPreference.setFrom(window.getWeekendFrom(), window.getWeekendTo());
notifyBetweenWeekendPreference.setOnFromChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {
Long time = null;
if (millis != window.getWeekendFrom()) {
time = millis;
}
window.setWeekendFrom(time);
}
});
notifyBetweenWeekendPreference.setOnToChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {
Long time = null;
if (millis != window.getWeekendTo()) {
time = millis;
}
window.setWeekendTo(time);
}
});

notifyAlwaysWeekendPreference = findPreferenceByKey(SwitchPreference.class, "notify_always_weekend");
notifyAlwaysWeekendPreference.setChecked(window.isNotifyAlwaysWeekend());

// In filter mode no listener is set, so the weekend picker stays enabled whatever the switch
// shows.
if (filter == null) {
notifyAlwaysWeekendPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
@Override
public boolean onPreferenceChange(Preference preference, Object newValue) {
notifyBetweenWeekendPreference.setEnabled(!((Boolean) newValue).booleanValue());
return true;
}
});

notifyAlwaysWeekendPreference.getOnPreferenceChangeListener().onPreferenceChange(notifyAlwaysWeekendPreference, notifyAlwaysWeekendPreference.isChecked());
}
}

private void writeBack() {
if (filter == null) {
// In global mode the edits already sit in the model, so only onDisable is called.
AlarmSettings.getInstance().onDisable();
}
else {
// The edited copy's ranges and switch flags are copied back into the filter.
filter.setFrom(window.getFrom());
filter.setTo(window.getTo());
filter.setNotifyAlways(window.isNotifyAlways());
filter.setWeekendFrom(window.getWeekendFrom());
filter.setWeekendTo(window.getWeekendTo());
filter.setNotifyAlwaysWeekend(window.isNotifyAlwaysWeekend());
}
}
}
