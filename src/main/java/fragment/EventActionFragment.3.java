/*
 * Builds the settings screen for one event's action. Most blocks look up a preference by key, skip
 * it when the screen lacks that key, load its current value from the shared event object and
 * install a listener that writes edits back to that same event. Confirming an action in the action
 * dialog stores it and calls refreshPreferences, and the autoOpenPreference flag lets at most one
 * preference open itself automatically. A test row runs the configured action on demand while the
 * event is temporarily forced enabled with auto-save off. The last step sends a one-time
 * gesture-shortcut write to the band service, remembered through flags in default shared
 * preferences.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.utils.PermissionUtils;
import cz.fendezo.mibandtools.widget.AppPicker;

import event.EventActionGroup;

import java.util.List;

/**
 * Keeps a field per preference it configures so the anonymous listeners built in
 * onCreatePreferences can reach the same preference objects later, for example to change a summary
 * after a picker closes.
 */
@SuppressLint("ValidFragment")
public class EventActionFragment extends BasePreferenceFragment {

    private CheckBoxPreference textToSpeechPreference;
    private EditTextPreference phoneBellPreference;
    private EditTextPreference broadcastPreference;
    private Preference applicationPreference;
    private ListPreference switchProfilePreference;
    private EditTextPreference textToSpeechCustomPreference;
    private Preference testActionPreference;
    private EditTextPreference httpRequestUrlPreference;
    private EditTextPreference httpRequestHeadersPreference;
    private EditTextPreference napPreference;
    private SwitchPreference applicationMediaPreference;
    private EditTextPreference broadcastPackagePreference;
    private Preference actionPreference;
    private EditTextPreference timerPreference;
    Preference contactPreference;
    private EditTextPreference httpRequestBodyPreference;
    private CheckBoxPreference applicationMediaLaunchPreference;
    private ListPreference httpRequestMethodPreference;
    // Opens the matching preference once when the screen is first set up
    private boolean autoOpenPreference = true;

    /**
     * Runs top to bottom over fixed preference keys. Order matters through the shared
     * autoOpenPreference flag, which the action block checks before the switch-profile block, and
     * through event state that earlier blocks may change, such as the media block clearing the
     * application package.
     */
    @Override
    public void onCreatePreferences() {
        // Event Action
        actionPreference = findPreference(Preference.class, "action");
        if (actionPreference != null) {
            // Button and long-press triggers give the action row the event's icon and a title
            // chosen by gesture mode; other triggers keep the title and icon the layout defines.
            if (event.getTrigger().isAnyOf(ActionTypes.Trigger.BUTTON, ActionTypes.Trigger.BUTTON_LONG)) { // Button event
                actionPreference.setIcon(event.getActionIcon());
                actionPreference.setTitle(DeviceManager.getInstance().isGestureMode() ? R.string.event_action_gesture_title : R.string.event_action_button_title);
            }
            actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = getActivity();
                    // Offers only action types whose isAvailable returns true, sorted, so the
                    // dialog never lists an action reported as unavailable.
                    List actions = ListStream.of(ActionTypes.ActionType.values()).filter(ActionTypes.ActionType::isAvailable).sorted().toList();
                    // Passes the key of any pending actionSelection so the dialog can preselect
                    // it; null means no preselection.
                    String selection = actionSelection == null ? null : actionSelection.getKey();
                    DialogHelper.showListDialog(activity, actions, selection, action -> onConfirm(action), dialog -> onDialogDismiss(dialog));
                    return true;
                }

                // Stores the chosen action and clears the auto-open flag so no later pass through
                // onCreatePreferences pops a dialog open again. It then drops the pending
                // selection and rebuilds the screen for the new action.
                private void onConfirm(ActionTypes.ActionType action) {
                    event.setAction(action);
                    autoOpenPreference = false;
                    actionSelection = null;
                    refreshPreferences();
                }

                // Dismissing without confirming only discards the pending selection; the event's
                // action is left unchanged.
                private void onDialogDismiss(DialogInterface dialog) {
                    actionSelection = null;
                }
            });
            actionPreference.setSummary(event.getAction().getLabel());
            // An event still on NO_ACTION opens the action dialog straight away; the flag is
            // cleared first, so this happens once per fragment instance.
            if (autoOpenPreference && event.getAction() == ActionTypes.ActionType.NO_ACTION) {
                autoOpenPreference = false;
                openPreference(actionPreference);
            }
        }
        // Switch Profile Action - list available profiles
        switchProfilePreference = findPreference(ListPreference.class, "switch_profile");
        if (switchProfilePreference != null) {
            if (event.getTrigger().isAnyOf(ActionTypes.Trigger.BUTTON, ActionTypes.Trigger.BUTTON_LONG)) { // Button event
                // Profile entries are filled only for button triggers. Profiles that fail
                // isProfileAvailable are left out, and each entry uses the profile id as its value
                // and its name as its label.
                switchProfilePreference.setEntries(ListUtils.filter(DeviceManager.getInstance().getSettings().getProfiles(), profile -> isProfileAvailable(profile)), Profile::getId, Profile::getName);
            }
            // With no values the row is disabled and shows the no-profiles summary; otherwise
            // changes go to onProfileChanged.
            if (switchProfilePreference.getValues() != null && switchProfilePreference.getValues().length != 0) {
                switchProfilePreference.setOnPreferenceChangeListener((preference, newValue) -> onProfileChanged(preference, newValue));
            } else {
                switchProfilePreference.setSummary(R.string.event_action_switch_profile_no_profiles_summary);
                switchProfilePreference.setEnabled(false);
            }
            switchProfilePreference.selectValue(event.getProfileId());
            // Name of the selected profile
            final String name = DeviceManager.getInstance().getSettings().getProfileName(event.getProfileId());
            if (StringUtils.isNotEmpty(name)) {
                switchProfilePreference.setSummary(name);
            }
            // Auto-opens the profile list only for the switch-profile action and only while the
            // row is enabled, so an empty profile list never opens a dialog.
            if (autoOpenPreference && event.getAction() == ActionTypes.ActionType.SWITCH_PROFILE && switchProfilePreference.isEnabled()) {
                autoOpenPreference = false;
                openPreference(switchProfilePreference);
            }
        }
        // Phone Bell Action - configuration
        EditTextPreference preference = findPreference(EditTextPreference.class, "phone_bell_configuration");
        phoneBellPreference = preference;
        if (preference != null) {
            preference.bindValue(event::getBellValue, event::setBellValue, R.string.event_action_phone_bell_configuration_summary, R.string.event_action_phone_bell_configuration_content, 0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, 1000);
        }
        // Application Action - package chooser
        Preference preference1 = findPreference(Preference.class, "application");
        applicationPreference = preference1;
        if (preference1 != null) {
            preference1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // AppPicker hands the chosen app to onAppSelected, which writes its package to
                    // the event and shows its label. This is the same event field the media switch
                    // below reads and clears.
                    new AppPicker().pick(getActivity(), info -> onAppSelected(info));
                    return true;
                }

                private void onAppSelected(AppInfo info) {
                    event.setApplicationPackage(info.getPackageName());
                    applicationPreference.setSummary(info.getLabel());
                }
            });
            // Label of the selected application, if it is still installed
            if (StringUtils.isNotEmpty(event.getApplicationPackage()) && PackageUtils.isInstalled(getActivity(), event.getApplicationPackage())) {
                applicationPreference.setSummary(PackageUtils.getAppLabel(event.getApplicationPackage(), true));
            }
        }
        // Application Media - package toggle
        applicationMediaPreference = findPreference(SwitchPreference.class, "application_media");
        if (applicationMediaPreference != null) {
            // Collects packages that handle the MEDIA_BUTTON intent action, then removes three
            // fixed package names so they are never offered as media targets.
            List mediaPackages = PackageUtils.getPackagesForAction(getActivity(), "android.intent.action.MEDIA_BUTTON");
            mediaPackages.remove("com.android.chrome");
            mediaPackages.remove("ch.gridvision.ppam.androidautomagic");
            mediaPackages.remove("com.microsoft.skydrive");
            // Clear the package when it no longer handles media buttons
            if (event.getAction().matchesCategory(EventActionGroup.MEDIA_CONTROL, false)
                    && StringUtils.isNotEmpty(event.getApplicationPackage()) && !mediaPackages.contains(event.getApplicationPackage())) {
                event.setApplicationPackage(null);
            }
            // The switch state follows only from whether a package is stored: a non-empty package
            // means on.
            applicationMediaPreference.setOn(StringUtils.isNotEmpty(event.getApplicationPackage()));
            applicationMediaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // When isOn reports off at click time, the package is cleared and both
                    // summaries reset to the off text without opening the picker.
                    if (!applicationMediaPreference.isOn()) {
                        event.setApplicationPackage(null);
                        applicationMediaPreference.setSummaryRes(R.string.event_action_application_media_summary_off);
                        applicationMediaPreference.setSummaryOff(R.string.event_action_application_media_summary_off);
                        return true;
                    }
                    // The picker lists only apps whose package name is in the media list captured
                    // when this screen was built, and isMediaApp rejects a null AppInfo.
                    new AppPicker()
                            .setFilter(info -> isMediaApp(mediaPackages, info))
                            .show(getActivity(), info -> onMediaAppSelected(info), dialog -> onMediaDialogDismiss(dialog));
                    return true;
                }

                private void onMediaAppSelected(AppInfo info) {
                    event.setApplicationPackage(info.getPackageName());
                    applicationMediaPreference.setSummaryOn(getFormattedString(R.string.event_action_application_media_summary_on, info.getLabel()));
                }

                // Runs on every dismissal, whether or not an app was picked. If no package ended
                // up stored, the switch is turned back off. Either way dependents are notified, so
                // the launch checkbox is disabled while the switch is off.
                private void onMediaDialogDismiss(DialogInterface dialog) {
                    if (StringUtils.isEmpty(event.getApplicationPackage())) {
                        applicationMediaPreference.setOn(false);
                        applicationMediaPreference.setSummaryRes(R.string.event_action_application_media_summary_off);
                        applicationMediaPreference.setSummaryOff(R.string.event_action_application_media_summary_off);
                    }
                    applicationMediaPreference.notifyDependencyChange(!applicationMediaPreference.isOn()); // Disable/Enable Application Launch checkbox
                }

                private boolean isMediaApp(List list, AppInfo info) {
                    return info != null && list.contains(info.getPackageName());
                }
            });
            // Label of the selected application, if it is still installed
            if (StringUtils.isNotEmpty(event.getApplicationPackage()) && PackageUtils.isInstalled(getActivity(), event.getApplicationPackage())) {
                // As with the application row, the on-summary shows the app label only while the
                // stored package is installed.
                applicationMediaPreference.setSummaryOn(getFormattedString(R.string.event_action_application_media_summary_on, PackageUtils.getAppLabel(event.getApplicationPackage(), true)));
            }
        }
        // Application Media Launch - checkbox
        CheckBoxPreference preference2 = findPreference(CheckBoxPreference.class, "application_media_launch");
        applicationMediaLaunchPreference = preference2;
        if (preference2 != null) {
            preference2.setCheckedValue(event.isMediaLaunch());
            // The initial check state comes from the event, and each change writes the new Boolean
            // straight back to the event.
            applicationMediaLaunchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    event.setMediaLaunch((Boolean) newValue);
                    return true;
                }
            });
        }
        Preference preference3 = findPreference(Preference.class, "contact");
        contactPreference = preference3;
        if (preference3 != null) {
            // Contact picker
            preference3.setOnPreferenceClickListener(new ContactClickListener(this));
            // Request permission
            PermissionUtils.requestPermission(PermissionUtils.CONTACTS, new PermissionUtils.Rationale().setIcon(R.drawable.ic_contact_phone_black_48dp), new ContactPermissionCallback(this));
        }
        // Timer Configuration - validated integer
        EditTextPreference preference4 = findPreference(EditTextPreference.class, "timer_configuration");
        timerPreference = preference4;
        if (preference4 != null) {
            // Shows the stored timer value as text; the summary and help text switch with gesture
            // mode.
            preference4.setTextValue(String.valueOf(event.getTimerValue()));
            timerPreference.setSummary(DeviceManager.getInstance().isGestureMode() ? R.string.event_action_timer_configuration_gesture_summary : R.string.event_action_timer_configuration_summary);
            timerPreference.setupInput(this, DeviceManager.getInstance().isGestureMode() ? R.string.event_action_timer_configuration_gesture_more_info : R.string.event_action_timer_configuration_more_info, 0, 2, 2, new EditTextPreference.OnValueValidator() {
                @Override
                public boolean validate(EditTextPreference preference, String newValue) {
                    // Accepts only numeric text from 1 to 30. Example: "12" stores 12 and returns
                    // true, while "45" or "0" shows the range dialog and returns false, leaving
                    // the event unchanged.
                    if (StringUtils.isNumeric(newValue)) {
                        final int value = Integer.valueOf(newValue);
                        if (value >= 1 && value <= 30) {
                            event.setTimerValue(value);
                            return true;
                        }
                    }
                    ValidationDialog.show(getActivity(), getHostContext().getString(R.string.enter_number_between, 1, 30), true);
                    return false;
                }
            });
            // Besides the validator, a NumberRangeFilter with the same bounds, 1 and 30, is set on
            // the edit view and the field is marked numeric.
            timerPreference.getEditTextView().setFilters(new InputFilter[]{new NumberRangeFilter(1, 30)});
            timerPreference.setNumeric(true);
        }
        // Nap Configuration - validated integer
        EditTextPreference preference5 = findPreference(EditTextPreference.class, "nap_configuration");
        napPreference = preference5;
        if (preference5 != null) {
            preference5.setTextValue(String.valueOf(event.getNapValue()));
            napPreference.setSummary(DeviceManager.getInstance().isGestureMode() ? R.string.event_action_nap_configuration_gesture_summary : R.string.event_action_nap_configuration_summary);
            napPreference.setupInput(this, DeviceManager.getInstance().isGestureMode() ? R.string.event_action_nap_configuration_gesture_more_info : R.string.event_action_nap_configuration_more_info, 0, 2, 2, new EditTextPreference.OnValueValidator() {
                @Override
                public boolean validate(EditTextPreference preference, String newValue) {
                    // Same rule as the timer, but with the range 1 to 60. Example: "60" stores 60,
                    // while "61" is rejected with the range dialog.
                    if (StringUtils.isNumeric(newValue)) {
                        final int value = Integer.valueOf(newValue);
                        if (value >= 1 && value <= 60) {
                            event.setNapValue(value);
                            return true;
                        }
                    }
                    ValidationDialog.show(getActivity(), getHostContext().getString(R.string.enter_number_between, 1, 60), true);
                    return false;
                }
            });
            napPreference.getEditTextView().setFilters(new InputFilter[]{new NumberRangeFilter(1, 60)});
            napPreference.setNumeric(true);
        }
        // Broadcast Configuration - validated string
        EditTextPreference preference6 = findPreference(EditTextPreference.class, "broadcast_configuration");
        broadcastPreference = preference6;
        if (preference6 != null) {
            preference6.bindText(event::getBroadcastValue, event::setBroadcastValue, R.string.event_action_broadcast_configuration_summary, 1, 255, true);
        }
        // Broadcast Configuration: Package Name - validated string
        EditTextPreference preference7 = findPreference(EditTextPreference.class, "broadcast_configuration_package_name");
        broadcastPackagePreference = preference7;
        if (preference7 != null) {
            preference7.bindText(event::getBroadcastPackage, event::setBroadcastPackage, R.string.event_action_broadcast_configuration_package_name_summary, 1, 255, true);
        }
        // HTTP Request
        httpRequestUrlPreference = findPreference(EditTextPreference.class, "http_request_url");
        httpRequestMethodPreference = findPreference(ListPreference.class, "http_request_method");
        httpRequestHeadersPreference = findPreference(EditTextPreference.class, "http_request_headers");
        httpRequestBodyPreference = findPreference(EditTextPreference.class, "http_request_body");
        // The HTTP rows are set up only when both the URL row and the method row exist. URL,
        // headers and body values go through this class's getHttpRequest and setHttpRequest
        // methods instead of event accessors.
        if (httpRequestUrlPreference != null && httpRequestMethodPreference != null) {
            httpRequestUrlPreference.bindText(() -> getHttpRequestUrl(), value -> setHttpRequestUrl(value), R.string.event_action_http_request_url_summary, 1, 2048, true);
            httpRequestMethodPreference.setEntries(StringUtils.getStrings(getActivity(), R.string.http_request_method_get, R.string.http_request_method_post));
            // Selects the first method value when the stored httpMethod is null or equal to it;
            // any other stored string selects the second value. Example: with values [A, B], null
            // picks A, "B" picks B and an unknown string also picks B.
            httpRequestMethodPreference.selectValue((String) (DeviceManager.getInstance().getSettings().httpMethod == null || DeviceManager.getInstance().getSettings().httpMethod.contentEquals(httpRequestMethodPreference.getValues()[0]) ? httpRequestMethodPreference.getValues()[0] : httpRequestMethodPreference.getValues()[1]));
            httpRequestMethodPreference.setOnPreferenceChangeListener((preference, newValue) -> onHttpMethodChanged(preference, newValue));
            httpRequestHeadersPreference.bindText(() -> getHttpRequestHeaders(), value -> setHttpRequestHeaders(value), R.string.event_action_http_request_headers_summary, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 65536, true);
            // The body row is optional; the URL, method and headers rows are set up whether or not
            // it exists.
            if (httpRequestBodyPreference != null) {
                httpRequestBodyPreference.bindText(() -> getHttpRequestBody(), value -> setHttpRequestBody(value), R.string.event_action_http_request_body_summary, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 32768, true);
            }
        }
        // Text-to-Speech - checkbox
        CheckBoxPreference preference8 = findPreference(CheckBoxPreference.class, "text_to_speech");
        textToSpeechPreference = preference8;
        if (preference8 != null) {
            preference8.setCheckedValue(event.isTextToSpeech());
            textToSpeechPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean value = (Boolean) newValue;
                    // Turning speech on speaks the current action's label at once as a preview;
                    // turning it off only stores false.
                    if (value) {
                        TextToSpeechHelper.speak(event.getAction().getLabel());
                    }
                    event.setTextToSpeech(value);
                    return true;
                }
            });
        }
        // Text-to-Speech - custom message
        EditTextPreference preference9 = findPreference(EditTextPreference.class, "text_to_speech_custom");
        textToSpeechCustomPreference = preference9;
        if (preference9 != null) {
            preference9.bindText(event::getCustomSpeech, event::setCustomSpeech, R.string.text_to_speech_custom, 1, 255, true);
        }
        // Test button
        testActionPreference = findPreference(Preference.class, "test_action");
        testActionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Turns auto-save off and forces the event enabled for the run. Afterwards it
                // restores the saved enabled flag before turning auto-save back on, so a disabled
                // event can be tested and ends up disabled again.
                event.setAutoSave(false);
                boolean enabled = event.isEnabled();
                event.setEnabled(true);
                // Button triggers are replayed through the event simulator, with a count of 1 in
                // single-event mode and the event's count otherwise. Other triggers execute the
                // event directly with its count.
                if (event.getTrigger().isAnyOf(ActionTypes.Trigger.BUTTON, ActionTypes.Trigger.BUTTON_LONG)) {
                    DeviceManager.getInstance().getEventSimulator().simulate(event.getTrigger(), DeviceManager.getInstance().getEventSimulator().isSingleEvent() ? 1 : event.getCount());
                } else {
                    event.execute(event.getCount());
                }
                // Restore the previous state after the test run
                event.setEnabled(enabled);
                event.setAutoSave(true);
                return true;
            }
        });
        // The configuration section is shown only for configurable actions, and in that case it is
        // headed with the action's label.
        showConfiguration(event.getAction().isConfigurable());
        if (configurationCategory != null && event.getAction().isConfigurable()) {
            configurationCategory.setHeader(event.getAction().getLabel());
        }
        //-- MB7
        try {
            // Each block below sends the gesture-shortcut payload to the band service once,
            // guarded by its own flag in default shared preferences. The flag is stored only after
            // sendWrite returns, so a write that throws is tried again the next time this runs.
            // Any Throwable is swallowed, including a ClassCastException when the activity is not
            // a MiBandToolsActivity, so screen setup still completes.
            if (DeviceManager.getInstance().isMiBand7() && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mb7_shortcuts_for_gestures", false) && ((MiBandToolsActivity) getActivity()).isShortcutsSupported()) {
                BandService.Client.getInstance(getActivity()).sendWrite(new Intent("write").putExtra("characteristic", GestureShortcuts.CHARACTERISTIC_UUID.toString()).putExtra("payload", GestureShortcuts.getPayload()));
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mb7_shortcuts_for_gestures", true).apply();
            }
        } catch (Throwable ignored) {
        }
        //-- MB6
        try {
            if (DeviceManager.getInstance().isMiBand6() && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mb6_shortcuts_for_gestures", false) && ((MiBandToolsActivity) getActivity()).isShortcutsSupported()) {
                BandService.Client.getInstance(getActivity()).sendWrite(new Intent("write").putExtra("characteristic", GestureShortcuts.CHARACTERISTIC_UUID.toString()).putExtra("payload", GestureShortcuts.getPayload()));
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mb6_shortcuts_for_gestures", true).apply();
            }
        } catch (Throwable ignored) {
        }
        //-- MB5
        try {
            if (DeviceManager.getInstance().isMiBand5() && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mb5_shortcuts_for_gestures", false) && ((MiBandToolsActivity) getActivity()).isShortcutsSupported()) {
                BandService.Client.getInstance(getActivity()).sendWrite(new Intent("write").putExtra("characteristic", GestureShortcuts.CHARACTERISTIC_UUID.toString()).putExtra("payload", GestureShortcuts.getPayload()));
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mb5_shortcuts_for_gestures", true).apply();
            }
        } catch (Throwable ignored) {
        }
        //-- Any
        try {
            // Applies to any device in gesture mode, whatever the model checks above found, and
            // uses its own flag. A device that already matched one of those checks therefore gets
            // one more write here the first time.
            if (DeviceManager.getInstance().isGestureMode() && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("any_shortcuts_for_gestures", false) && ((MiBandToolsActivity) getActivity()).isShortcutsSupported()) {
                BandService.Client.getInstance(getActivity()).sendWrite(new Intent("write").putExtra("characteristic", GestureShortcuts.CHARACTERISTIC_UUID.toString()).putExtra("payload", GestureShortcuts.getPayload()));
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("any_shortcuts_for_gestures", true).apply();
            }
        } catch (Throwable ignored) {
        }

    }

}
