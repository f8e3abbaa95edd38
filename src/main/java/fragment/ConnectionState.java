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
 * Lint is silenced because this fragment is built only through its two-argument constructors.
 */
@SuppressLint("ValidFragment")
public class ConnectionState extends BasePreferenceFragment {

private TimePreferenceFromTo SERVICE_UUID;
private TimePreferenceFromTo serviceUuidE;


private SwitchPreference onAttach;

private SwitchPreference FeatureManager;


private Preference setLabelIfChanged;

private NotifyBetween bluetoothAdapter;

private NotifyBetween REQUEST_CODE;

/**
 * The global window of the Settings screen.
 */
public ConnectionState() {
this(AlarmSettings.getInstance(), (Preference) null);
}

/**
 * Edits the given model in place; REQUEST_CODE stays null, so the switches toggle the time ranges
 * and onResumeExtra calls onDisable on the global settings.
 */
public ConnectionState(NotifyBetween adapter,
                       Preference preference) {
this.bluetoothAdapter=adapter;
this.setLabelIfChanged=preference;
}

/**
 * Edits a copy of the settings, which onResumeExtra writes back into them.
 */
public ConnectionState(BaseFilter settings, Preference build) {
REQUEST_CODE =settings;
bluetoothAdapter = getPages(settings);
this.setLabelIfChanged=build;
}

public static String getNotifyBetweenSummary(Context context, NotifyBetween settings) {
return buildSummary(context, getPages(settings));
}

/**
 * Precedence is top priority, then always on both, then weekdays always, then weekends always,
 * then separate ranges. If both ranges format as "08:00 - 22:00", that single text is returned. A
 * null context gives "".
 */
public static String buildSummary(Context context, NotifyBetween adapter) {
if (context==null) {
return "";
}
String notifyBetweenStart = DateUtils.formatTime(context, adapter.getFrom());
String notifyBetweenEnd = DateUtils.formatTime(context, adapter.getTo());

String summary = notifyBetweenStart + " - " + notifyBetweenEnd;
notifyBetweenStart=DateUtils.formatTime(context, adapter.getWeekendFrom());
notifyBetweenEnd=DateUtils.formatTime(context, adapter.getWeekendTo());
String weekendSummary = notifyBetweenStart + " - " + notifyBetweenEnd;
if (adapter.isTopPriority()) {
summary = context.getString(R.string.nd_top_priority_notify_always_summary);
}
else if (adapter.isNotifyAlways() && adapter.isNotifyAlwaysWeekend()) {
summary = context.getString(R.string.nd_notify_always_summary_on);
}
else if (adapter.isNotifyAlways()) {
summary = context.getString(R.string.nd_notify_between_summary,
context.getString(R.string.nd_notify_always_summary_on), weekendSummary);
}
else if (adapter.isNotifyAlwaysWeekend()) {
summary = context.getString(R.string.nd_notify_between_summary_weekend_at_any_time, summary);
}
else if (!summary.equals(weekendSummary)) {
summary = context.getString(R.string.nd_notify_between_summary, summary, weekendSummary);
}
return summary;
}

// Copies the time settings of the given notification into a standalone model
private static NotifyBetween getPages(NotifyBetween search) {
// The copy belongs to no item, so getValue returns null.
NotifyBetween page = new NotifyBetween() {
@Override
public Item getValue() {
return null;
}
};
page.setFrom(search.getFrom());
page.setTo(search.getTo());
page.setNotifyAlways(search.isNotifyAlways());
page.setWeekendFrom(search.getWeekendFrom());
page.setWeekendTo(search.getWeekendTo());
page.setNotifyAlwaysWeekend(search.isNotifyAlwaysWeekend());
return page;
}

@Override
public int getPreferencesResource() {
return R.xml.fragment_abstract_notification_notify_between;
}

@Override
public void onPreferencesReady() {
Context context = getActivity();
setTitle(context, REQUEST_CODE instanceof BaseFilter ? ((BaseFilter) REQUEST_CODE).getLabel() : context.getString(R.string.navigation_settings));
setTitleFromId(context, R.string.subtitle_notify_between);
}

/**
 * Takes the screen's values into the model once the screen is left, then writes them back.
 */
@Override
public void onPause() {
super.onPause();
readPreferences();
writeBack();
}

private void readPreferences() {
// Reads the model's old flag, so it must run before the flag is updated below. Turning the switch
// on clears the range to null.
if (FeatureManager.isChecked() && !bluetoothAdapter.isNotifyAlways()) {
bluetoothAdapter.setFrom(null);
bluetoothAdapter.setTo(null);
}
else {
// Only a time that differs from the global AlarmSettings value is written to the model.
if (SERVICE_UUID.getStartTime() != AlarmSettings.getInstance().getFrom()) {
bluetoothAdapter.setFrom(SERVICE_UUID.getStartTime());
}

if (SERVICE_UUID.getEndTime() != AlarmSettings.getInstance().getTo()) {
bluetoothAdapter.setTo(SERVICE_UUID.getEndTime());
}
}

if (FeatureManager.isChecked() != bluetoothAdapter.isNotifyAlways()) {
bluetoothAdapter.setNotifyAlways(FeatureManager.isChecked());
}

if (onAttach.isChecked() && !bluetoothAdapter.isNotifyAlwaysWeekend()) {
bluetoothAdapter.setWeekendFrom(null);
bluetoothAdapter.setWeekendTo(null);
}
else {
if (serviceUuidE.getStartTime() != AlarmSettings.getInstance().getWeekendFrom()) {
bluetoothAdapter.setWeekendFrom(serviceUuidE.getStartTime());
}

if (serviceUuidE.getEndTime() != AlarmSettings.getInstance().getWeekendTo()) {
bluetoothAdapter.setWeekendTo(serviceUuidE.getEndTime());
}
}

if (onAttach.isChecked() != bluetoothAdapter.isNotifyAlwaysWeekend()) {
bluetoothAdapter.setNotifyAlwaysWeekend(onAttach.isChecked());
}

// The summary is refreshed only when a preference was passed to the constructor.
if (setLabelIfChanged != null) {
setLabelIfChanged.setSummary(buildSummary(getActivity(), bluetoothAdapter));
}
}

@Override
public void updatePreferences() {
SERVICE_UUID = findPreferenceByKey(TimePreferenceFromTo.class, "notify_between");
SERVICE_UUID.setFrom(bluetoothAdapter.getFrom(), bluetoothAdapter.getTo());
SERVICE_UUID.setOnFromChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {

// Picking the time the model already holds stores null; any other time is stored as given.
Long time = null;
if (millis != bluetoothAdapter.getFrom()) {
time = millis;
}
bluetoothAdapter.setFrom(time);
}
});
SERVICE_UUID.setOnToChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {

Long time = null;
if (millis != bluetoothAdapter.getTo()) {
time = millis;
}
bluetoothAdapter.setTo(time);
}
});

FeatureManager = findPreferenceByKey(SwitchPreference.class, "notify_always");
FeatureManager.setChecked(bluetoothAdapter.isNotifyAlways());

// Without a notification the switch enables or disables the time range directly
if (REQUEST_CODE == null) {
FeatureManager.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
@Override
public boolean onPreferenceChange(Preference preference, Object newValue) {
SERVICE_UUID.setEnabled(!((Boolean) newValue).booleanValue());
return true;
}
});

// Calling the listener once applies the switch's initial state to the range's enabled flag.
Preference.OnPreferenceChangeListener re = FeatureManager.getOnPreferenceChangeListener();
re.onPreferenceChange(FeatureManager, FeatureManager.isChecked());
}

serviceUuidE = findPreferenceByKey(TimePreferenceFromTo.class, "notify_between_weekend");
serviceUuidE.setFrom(bluetoothAdapter.getWeekendFrom(), bluetoothAdapter.getWeekendTo());
serviceUuidE.setOnFromChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {
// Same rule as the weekday pickers: repeating the current weekend time stores null.
Long time = null;
if (millis != bluetoothAdapter.getWeekendFrom()) {
time = millis;
}
bluetoothAdapter.setWeekendFrom(time);
}
});
serviceUuidE.setOnToChangedListener(new TimePreference.OnTimeChangedListener() {
@Override
public void onTimeChanged(cz.fendezo.mibandtools.preference.Preference preference, long millis) {
Long time = null;
if (millis != bluetoothAdapter.getWeekendTo()) {
time = millis;
}
bluetoothAdapter.setWeekendTo(time);
}
});

onAttach = findPreferenceByKey(SwitchPreference.class, "notify_always_weekend");
onAttach.setChecked(bluetoothAdapter.isNotifyAlwaysWeekend());

if (REQUEST_CODE == null) {
onAttach.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
@Override
public boolean onPreferenceChange(Preference preference, Object newValue) {
serviceUuidE.setEnabled(!((Boolean) newValue).booleanValue());
return true;
}
});

// Applies the weekend switch's initial state to the weekend range.
Preference.OnPreferenceChangeListener mToastParse = onAttach.getOnPreferenceChangeListener();
mToastParse.onPreferenceChange(onAttach, onAttach.isChecked());
}
}

private void writeBack() {
if (REQUEST_CODE == null) {
AlarmSettings.getInstance().onDisable();
}
else {
// Copies the edited values back into the settings this fragment was built with.
REQUEST_CODE.setFrom(bluetoothAdapter.getFrom());
REQUEST_CODE.setTo(bluetoothAdapter.getTo());
REQUEST_CODE.setNotifyAlways(bluetoothAdapter.isNotifyAlways());
REQUEST_CODE.setWeekendFrom(bluetoothAdapter.getWeekendFrom());
REQUEST_CODE.setWeekendTo(bluetoothAdapter.getWeekendTo());
REQUEST_CODE.setNotifyAlwaysWeekend(bluetoothAdapter.isNotifyAlwaysWeekend());
}
}
}
