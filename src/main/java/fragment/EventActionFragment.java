/*
 * Builds the settings screen for one band event: which action it runs and that action's options.
 * Every entry writes straight into the shared EventAction, through small binding helpers for text
 * and number fields and through pickers for actions, apps, profiles and contacts.
 * updatePreferences first binds every entry present (onCreatePreferences), then removes the
 * entries that do not belong to the current action (setupPreferences). A new action or HTTP method
 * triggers refreshPreferences, because either one changes which entries stay. The
 * autoOpenPreference flag lets the screen open a picker by itself once, for an unset action or a
 * profile switch without a target.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.ActionTypeDialog;
import cz.fendezo.mibandtools.widget.KnowledgeBaseDialogs;

import java.util.ArrayList;
import java.util.List;

import action.ActionType;
import dialog.DialogAction;
import dialog.DialogBuilder;
import event.EventActionGroup;
import event.EventType;
import integration.SleepAsAndroid;
import model.EventAction;
import profile.Profile;
import settings.AppSettings;
import ui.EventPermissionCallback;
import ui.MinMaxInputFilter;
import ui.PreferenceClickListener;
import util.Notifier;
import util.TextUtil;
import util.Toaster;
import utils.ListUtils;

/**
 * Picks what a band event does (for a button press, the action for its press count) and sets the
 * action's options. The picker opens by itself while no action is set. Every change is saved with
 * the profile; an action picked for the first time joins the active profile. "Test action" runs
 * it as the band would.
 */
@SuppressLint("ValidFragment")
public class EventActionFragment extends BasePreferenceFragment {

    /**
     * Each field is reassigned on every onCreatePreferences pass and holds null when its key is
     * not on the current screen.
     */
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
    /**
     * Holds the contact entry, whose summary shows the stored contact.
     */
    public Preference contactPreference;
    private EditTextPreference httpRequestBodyPreference;
    private CheckBoxPreference applicationMediaLaunchPreference;
    private ListPreference httpRequestMethodPreference;
    private PreferenceCategory configurationCategory;
    /**
     * Kept so that handlePermissionsGranted can reach the same listener; it stays null until a
     * screen with a "contact" entry has been bound.
     */
    private PreferenceClickListener contactClickListener;
    // Opens the matching preference once when the screen is first set up
    private boolean autoOpenPreference = true;
    /**
     * The one event edited by this screen; every listener below writes into it directly instead of
     * keeping its own copy.
     */
    private final EventAction event;

    /**
     * Edits the given event in place, so changes show on the caller's object.
     */
    public EventActionFragment(EventAction event) {
        this.event = event;
    }

    /**
     * Creates the screen for a blank EventAction, so a fragment built this way starts from a new
     * event's defaults.
     */
    public EventActionFragment() {
        this(new EventAction());
    }

    /**
     * Returns the same instance every listener writes to.
     */
    public EventAction getEvent() {
        return event;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_event_action;
    }

    /**
     * Sets a fixed title, then chooses between gesture and button titles. The gesture title is
     * used only for BUTTON or BUTTON_LONG triggers while gestures are on; a BUTTON_LONG trigger
     * with gestures off gets the button title.
     */
    @Override
    public void onPreferencesReady() {
        if (getActivity() != null)
            getActivity().setTitle(R.string.navigation_button);
        setTitleFromId(getActivity(), event.getTrigger().isOneOf(EventType.BUTTON, EventType.BUTTON_LONG) && AppSettings.getInstance().isGesturesEnabled()
                ? R.string.event_action_gesture_title : R.string.event_action_button_title);
    }

    @Override
    public void updatePreferences() {
        // Runs binding before pruning, so every entry present in the XML is bound before
        // setupPreferences removes those that do not apply.
        onCreatePreferences();
        setupPreferences();
    }

    /**
     * Used after a new action is confirmed and after the HTTP method changes, since both change
     * which entries setupPreferences keeps.
     */
    private void refreshPreferences() {
        resetPreferences();
    }

    /** Each disabled action drops its entries from category_features. */
    private void setupPreferences() {
        // For the text-to-speech action, the checkbox that speaks the action name is removed from
        // the whole screen and the custom message stays. For any other action, the custom message
        // is removed instead.
        if (event.getAction() == ActionType.TEXT_TO_SPEECH) {
            removePreferences(getPreferenceScreen(), "text_to_speech");
        } else {
            removePreferencesFromCategory("category_features", "text_to_speech_custom");
        }
        if (event.getAction() != ActionType.SWITCH_PROFILE) {
            removePreferencesFromCategory("category_features", "switch_profile");
        }
        if (event.getAction() != ActionType.PHONE_BELL) {
            removePreferencesFromCategory("category_features", "phone_bell_configuration");
        }
        if (event.getAction() != ActionType.APPLICATION) {
            removePreferencesFromCategory("category_features", "application");
        }
        // Actions in the MEDIA_CONTROL group keep both media entries, the package switch and the
        // launch checkbox.
        if (!event.getAction().matchesCategory(EventActionGroup.MEDIA_CONTROL, false)) {
            removePreferencesFromCategory("category_features", "application_media", "application_media_launch");
        }
        if (event.getAction() != ActionType.CONTACT) {
            removePreferencesFromCategory("category_features", "contact");
        }
        if (event.getAction() != ActionType.TIMER_START) {
            removePreferencesFromCategory("category_features", "timer_configuration");
        }
        if (event.getAction() != ActionType.TAKE_A_NAP) {
            removePreferencesFromCategory("category_features", "nap_configuration");
        }
        if (event.getAction() != ActionType.SEND_BROADCAST) {
            removePreferencesFromCategory("category_features", "broadcast_configuration", "broadcast_configuration_package_name");
        }
        // Example: an HTTP_REQUEST action set to GET keeps url, method and headers and loses only
        // the body.
        if (event.getAction() != ActionType.HTTP_REQUEST) {
            removePreferencesFromCategory("category_features", "http_request_url", "http_request_method",
                    "http_request_headers", "http_request_body");
        } else {
            // A request body only applies to POST requests
            if (!"POST".equals(event.getHttpMethod())) {
                removePreferencesFromCategory("category_features", "http_request_body");
            }
        }
    }

    public void onCreatePreferences() {
        // May be null; the final step of onCreatePreferences checks for that before removing or
        // titling it.
        configurationCategory = findPreferenceByKey(PreferenceCategory.class, "category_features");
        // Event Action
        actionPreference = findPreferenceByKey(Preference.class, "action");
        if (actionPreference != null) {
            // Only button triggers get the action icon and the gesture or button title; other
            // triggers keep what the XML sets.
            if (event.getTrigger().isOneOf(EventType.BUTTON, EventType.BUTTON_LONG)) { // Button event
                actionPreference.setIcon(event.getActionIcon());
                actionPreference.setTitle(AppSettings.getInstance().isGesturesEnabled() ? R.string.event_action_gesture_title : R.string.event_action_button_title);
            }
            actionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = getActivity();
                    // Offers every ActionType constant for which isAvailable holds, in declaration
                    // order.
                    List<ActionType> actions = ListUtils.filter(new ArrayList<>(java.util.Arrays.asList(ActionType.values())), ActionType::isAvailable);
                    // The current selection, if any, is preselected.
                    String selection = event.getAction() == ActionType.NO_ACTION ? null : event.getAction().getName();
                    // Confirming a choice runs onConfirm; dismissing runs onDialogDismiss.
                    ActionTypeDialog.show(activity, actions, selection, action -> onConfirm(action), dialog -> onDialogDismiss(dialog));
                    return true;
                }

                // Stores the action first, so the contains check and the profile see the updated
                // event. The event is added and settings saved only when the active profile's list
                // for this trigger lacks it, so picking again does not add it twice. Clearing
                // autoOpenPreference keeps any later rebuild from opening a picker by itself.
                private void onConfirm(ActionType action) {
                    event.setAction(action);
                    // An action picked for the first time joins the active profile.
                    Profile profile = AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
                    if (!profile.getActions(event.getTrigger()).contains(event)) {
                        profile.addAction(event);
                        AppSettings.getInstance().save();
                    }
                    autoOpenPreference = false;
                    refreshPreferences();
                }

                private void onDialogDismiss(DialogInterface dialog) {
                }
            });
            actionPreference.setSummary(event.getAction().getName());
            // The flag is cleared before the simulated click, so a rebuild started from that click
            // cannot open the action picker a second time.
            if (autoOpenPreference && event.getAction() == ActionType.NO_ACTION) {
                autoOpenPreference = false;
                clickPreference(actionPreference);
            }
        }
        // Switch Profile Action - list available profiles
        switchProfilePreference = findPreferenceByKey(ListPreference.class, "switch_profile");
        if (switchProfilePreference != null) {
            // Only profiles other than the active one are offered. Example: with profiles A, B and
            // C and B active, the entries are A and C, with their ids as values.
            List<Profile> profiles = ListUtils.filter(new ArrayList<>(AppSettings.getInstance().getButtonProfileManager().getButtonProfiles()), profile -> isProfileAvailable(profile));
            String[] names = new String[profiles.size()];
            String[] ids = new String[profiles.size()];
            for (int i = 0; i < profiles.size(); i++) {
                names[i] = profiles.get(i).getName();
                ids[i] = profiles.get(i).getId();
            }
            switchProfilePreference.setEntries(names);
            switchProfilePreference.setEntryValues(ids);
            // With no other profile, the entry is disabled, explains why in its summary, and gets
            // no change listener.
            if (ids.length != 0) {
                switchProfilePreference.setOnPreferenceChangeListener((preference, newValue) -> onProfileChanged(preference, newValue));
            } else {
                switchProfilePreference.setSummary(R.string.event_action_switch_profile_no_profiles_summary);
                switchProfilePreference.setEnabled(false);
            }
            // Sets the stored id even when no entry carries it.
            switchProfilePreference.setValue(event.getProfileId());
            // Name of the selected profile
            final Profile selected = event.getProfileId() == null ? null : ListUtils.findFirst(profiles, p -> event.getProfileId().equals(p.getId()));
            if (selected != null) {
                switchProfilePreference.setSummary(selected.getName());
            }
            // Opens the profile list by itself only for a switch-profile action, while the flag is
            // set and other profiles exist. This case excludes NO_ACTION, so only one of the two
            // automatic openings can happen on a pass.
            if (autoOpenPreference && event.getAction() == ActionType.SWITCH_PROFILE && switchProfilePreference.isEnabled()) {
                autoOpenPreference = false;
                clickPreference(switchProfilePreference);
            }
        }
        // Phone Bell Action - configuration
        phoneBellPreference = bindText("phone_bell_configuration", event.getBellValue(), event::setBellValue, R.string.event_action_phone_bell_configuration_summary);
        // Application Action - package chooser
        Preference preference1 = findPreferenceByKey(Preference.class, "application");
        applicationPreference = preference1;
        if (preference1 != null) {
            preference1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A null filter offers every launcher app, and no dismiss handler is passed.
                    pickApp(null, info -> onAppSelected(info), null);
                    return true;
                }

                // Stores only the package name; the label is read from the package manager for
                // display.
                private void onAppSelected(ResolveInfo info) {
                    event.setApplicationPackage(info.activityInfo.packageName);
                    applicationPreference.setSummary(info.loadLabel(getActivity().getPackageManager()));
                }
            });
            // Label of the selected application, if it is still installed
            if (TextUtil.isNotEmpty(event.getApplicationPackage())) {
                // getAppLabel falls back to the raw package name when the package is not
                // installed.
                applicationPreference.setSummary(getAppLabel(event.getApplicationPackage()));
            }
        }
        // Application Media - package toggle
        applicationMediaPreference = findPreferenceByKey(SwitchPreference.class, "application_media");
        if (applicationMediaPreference != null) {
            List<String> mediaPackages = new ArrayList<>();
            // Collects the packages that receive the MEDIA_BUTTON intent; three fixed packages are
            // then removed from this list.
            for (ResolveInfo info : getActivity().getPackageManager().queryBroadcastReceivers(new Intent("android.intent.action.MEDIA_BUTTON"), 0))
                mediaPackages.add(info.activityInfo.packageName);
            mediaPackages.remove("com.android.chrome");
            mediaPackages.remove("ch.gridvision.ppam.androidautomagic");
            mediaPackages.remove("com.microsoft.skydrive");
            // Clear the package when it no longer handles media buttons
            if (event.getAction().matchesCategory(EventActionGroup.MEDIA_CONTROL, false)
                    && TextUtil.isNotEmpty(event.getApplicationPackage()) && !mediaPackages.contains(event.getApplicationPackage())) {
                event.setApplicationPackage(null);
            }
            // The switch shows on exactly when a package is stored.
            applicationMediaPreference.setChecked(TextUtil.isNotEmpty(event.getApplicationPackage()));
            applicationMediaPreference.setSummaryOff(R.string.event_action_application_media_summary_off);
            applicationMediaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // An unchecked switch clears the package. A checked one opens the picker,
                    // limited to launcher apps that are also in mediaPackages.
                    if (!applicationMediaPreference.isChecked()) {
                        event.setApplicationPackage(null);
                        return true;
                    }
                    pickApp(mediaPackages, info -> onMediaAppSelected(info), dialog -> onMediaDialogDismiss(dialog));
                    return true;
                }

                private void onMediaAppSelected(ResolveInfo info) {
                    event.setApplicationPackage(info.activityInfo.packageName);
                    // The "on" summary wraps the app label in the resource text.
                    applicationMediaPreference.setSummaryOn(getString(R.string.event_action_application_media_summary_on, info.loadLabel(getActivity().getPackageManager())));
                }

                private void onMediaDialogDismiss(DialogInterface dialog) {
                    // If the picker closes with no package stored, the switch is turned back off,
                    // so it never shows on without a package.
                    if (TextUtil.isEmpty(event.getApplicationPackage())) {
                        applicationMediaPreference.setChecked(false);
                    }
                }
            });
            // Label of the selected application, if it is still installed
            if (TextUtil.isNotEmpty(event.getApplicationPackage())) {
                applicationMediaPreference.setSummaryOn(getString(R.string.event_action_application_media_summary_on, getAppLabel(event.getApplicationPackage())));
            }
        }
        // Application Media Launch - checkbox
        CheckBoxPreference preference2 = findPreferenceByKey(CheckBoxPreference.class, "application_media_launch");
        applicationMediaLaunchPreference = preference2;
        if (preference2 != null) {
            // Mirrors the event's media launch flag; each change is stored as the new Boolean.
            preference2.setChecked(event.isMediaLaunch());
            applicationMediaLaunchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    event.setMediaLaunch((Boolean) newValue);
                    return true;
                }
            });
        }
        Preference preference3 = findPreferenceByKey(Preference.class, "contact");
        contactPreference = preference3;
        if (preference3 != null) {
            // Contact picker, after the contacts permission
            contactClickListener = new PreferenceClickListener(this);
            preference3.setOnPreferenceClickListener(contactClickListener);
            // Without a stored contact, the summary from the XML stays.
            if (event.getContact() != null)
                preference3.setSummary(event.getContact());
        }
        // Timer Configuration - validated integer
        timerPreference = bindNumber("timer_configuration", event.getTimerValue(), 30, event::setTimerValue,
                AppSettings.getInstance().isGesturesEnabled() ? R.string.event_action_timer_configuration_gesture_summary : R.string.event_action_timer_configuration_summary);
        // Nap Configuration - validated integer
        napPreference = bindNumber("nap_configuration", event.getNapValue(), 60, event::setNapValue,
                AppSettings.getInstance().isGesturesEnabled() ? R.string.event_action_nap_configuration_gesture_summary : R.string.event_action_nap_configuration_summary);
        // Broadcast Configuration - validated string
        broadcastPreference = bindText("broadcast_configuration", event.getBroadcastValue(), event::setBroadcastValue, R.string.event_action_broadcast_configuration_summary);
        // Broadcast Configuration: Package Name - validated string
        broadcastPackagePreference = bindText("broadcast_configuration_package_name", event.getBroadcastPackage(), event::setBroadcastPackage, R.string.event_action_broadcast_configuration_package_name_summary);
        // HTTP Request
        httpRequestUrlPreference = findPreferenceByKey(EditTextPreference.class, "http_request_url");
        httpRequestMethodPreference = findPreferenceByKey(ListPreference.class, "http_request_method");
        // All four HTTP entries are bound only when both the url and method entries are found.
        if (httpRequestUrlPreference != null && httpRequestMethodPreference != null) {
            bindText("http_request_url", getHttpRequestUrl(), value -> setHttpRequestUrl(value), R.string.event_action_http_request_url_summary);
            httpRequestMethodPreference.setEntries(new String[]{getString(R.string.http_request_method_get), getString(R.string.http_request_method_post)});
            // The entry values are the displayed labels themselves, so the list stores a label;
            // onHttpMethodChanged maps the label back to "GET" or "POST" on the event.
            httpRequestMethodPreference.setEntryValues(httpRequestMethodPreference.getEntries());
            // A null stored method or one equal to the first value selects the first entry; any
            // other string selects the second.
            httpRequestMethodPreference.setValue(event.getHttpMethod() == null || event.getHttpMethod().contentEquals(httpRequestMethodPreference.getEntryValues()[0])
                    ? httpRequestMethodPreference.getEntryValues()[0].toString() : httpRequestMethodPreference.getEntryValues()[1].toString());
            // Shows the selected label as the summary.
            httpRequestMethodPreference.setSummary(httpRequestMethodPreference.getValue());
            httpRequestMethodPreference.setOnPreferenceChangeListener((preference, newValue) -> onHttpMethodChanged(preference, newValue));
            httpRequestHeadersPreference = bindText("http_request_headers", event.getHttpHeaders(), event::setHttpHeaders, R.string.event_action_http_request_headers_summary);
            httpRequestBodyPreference = bindText("http_request_body", getHttpRequestBody(), value -> setHttpRequestBody(value), R.string.event_action_http_request_body_summary);
        }
        // Text-to-Speech - checkbox
        CheckBoxPreference preference8 = findPreferenceByKey(CheckBoxPreference.class, "text_to_speech");
        textToSpeechPreference = preference8;
        if (preference8 != null) {
            preference8.setChecked(event.isTextToSpeech());
            textToSpeechPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the option on speaks the action's name at once; turning it off stays
                    // silent. Either way the new value is stored.
                    Boolean value = (Boolean) newValue;
                    if (value) {
                        Notifier.speak(event.getAction().getName());
                    }
                    event.setTextToSpeech(value);
                    return true;
                }
            });
        }
        // Text-to-Speech - custom message
        textToSpeechCustomPreference = bindText("text_to_speech_custom", event.getCustomSpeech(), event::setCustomSpeech, R.string.text_to_speech_custom);
        // Test button
        testActionPreference = findPreferenceByKey(Preference.class, "test_action");
        testActionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Autosave is off during the test, so forcing enabled to true is not saved. The
                // forced flag lets a disabled event still run, with its own press count. The prior
                // flag and autosave are then restored in reverse order.
                event.setAutoSave(false);
                boolean enabled = event.isEnabled();
                event.setEnabled(true);
                event.execute(event.getCount());
                // Restore the previous state after the test run
                event.setEnabled(enabled);
                event.setAutoSave(true);
                return true;
            }
        });
        // A non-configurable action loses the whole configuration category; otherwise the category
        // is titled with the action's name.
        if (configurationCategory != null && !event.getAction().isConfigurable()) {
            getPreferenceScreen().removePreference(configurationCategory);
        } else if (configurationCategory != null) {
            configurationCategory.setTitle(event.getAction().getName());
        }
    }

    @Override
    public Fragment createFragmentOrNull() {
        // Built once per fragment, so the click listener and layout are created once.
        return new XmlPreferenceStore(R.xml.fragment_event_action_bottom,
                "more_info", new Preference.OnPreferenceClickListener() {
            // Opens Sleep as Android when it is installed, otherwise its store page
            private void handleSleepAsAndroidClick(DialogBuilder dialog, DialogAction action) {
                if (isInstalled(SleepAsAndroid.PACKAGE)) {
                    SleepAsAndroid.open(EventActionFragment.this.getActivity());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + SleepAsAndroid.PACKAGE)));
                }
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The action is read at click time, so the dialog always describes the current
                // choice.
                ActionType type = event.getAction();
                DialogBuilder.Builder builder = new DialogBuilder.Builder(EventActionFragment.this.getActivity())
                        .setTitle(type.getName())
                        .setIcon(type.getIconResId())
                        .limitIconSize()
                        .setPositiveButton(R.string.ok);
                // The message is added only when the action has one; title, icon and OK button are
                // always present.
                if (type.hasMoreInfo())
                    builder.setMessage(type.getEffectiveMoreInfoResId());
                if (type.isAnyOf(ActionType.SLEEP_AS_ANDROID_START_TRACKING)) {
                    // The neutral label is chosen from the install state when the dialog is built:
                    // "configure" when the app is installed, otherwise "install now".
                    builder.setNeutralButton(isInstalled(SleepAsAndroid.PACKAGE) ? R.string.configure : R.string.install_now)
                            .setNeutralListener((dialog, action) -> handleSleepAsAndroidClick(dialog, action));
                }
                if (type.isAnyOf(ActionType.SWITCH_PROFILE)) {
                    // The switch-profile action gets a neutral button that leads to a help topic.
                    KnowledgeBaseDialogs.setupNeutral(builder,
                            "http://help.wristapp.example/knowledge_base/topics/button-control-switch-profile-mi-band");
                }
                builder.show();
                return true;
            }
        });
    }

    /**
     * Treats a package as installed when getPackageInfo returns without throwing
     * NameNotFoundException.
     */
    private boolean isInstalled(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Other profiles than the active one can be switched to. */
    private static boolean isProfileAvailable(Profile profile) {
        // Compares by identity, so only the very object that the manager returns as active is
        // excluded.
        return profile != AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
    }

    private boolean onProfileChanged(Preference preference, Object newValue) {
        // The id is stored before the lookup, so it is kept even when no profile matches. The
        // summary then changes only if a profile has that id. Returning true accepts the change.
        event.setProfileId((String) newValue);
        Profile profile = ListUtils.findFirst(AppSettings.getInstance().getButtonProfileManager().getButtonProfiles(), p -> p.getId().equals(newValue));
        if (profile != null)
            preference.setSummary(profile.getName());
        return true;
    }

    private boolean onHttpMethodChanged(Preference preference, Object newValue) {
        // A null value rejects the change and leaves the stored method as it is.
        if (newValue == null) {
            return false;
        }

        // Maps the localized labels to the fixed strings "GET" and "POST". Any other value leaves
        // the method unchanged, yet the change is still accepted.
        if (newValue.equals(getString(R.string.http_request_method_get))) {
            event.setHttpMethod("GET");
        } else if (newValue.equals(getString(R.string.http_request_method_post))) {
            event.setHttpMethod("POST");
        }
        // Shows the stored method ("GET" or "POST"), whereas the first binding shows the selected
        // label.
        preference.setSummary(event.getHttpMethod());
        // The body entry shows for POST only.
        refreshPreferences();
        return true;
    }

    /**
     * This setter and the three accessors below only pass values between the event and the HTTP
     * entries bound above.
     */
    private void setHttpRequestUrl(String url) {
        event.setHttpUrl(url);
    }

    private String getHttpRequestBody() {
        return event.getHttpBody();
    }

    private String getHttpRequestUrl() {
        return event.getHttpUrl();
    }

    private void setHttpRequestBody(String body) {
        event.setHttpBody(body);
    }

    /** A text entry: shows the value (or the summary while none is set) and stores each change. */
    private EditTextPreference bindText(String key, String value, java.util.function.Consumer<String> setter, int summaryRes) {
        // Returns null when the key is absent, and the callers keep that null in their fields.
        // Example: a null or empty value shows getString(summaryRes); "abc" shows "abc". Each
        // change runs setter before the summary updates.
        EditTextPreference preference = findPreferenceByKey(EditTextPreference.class, key);
        if (preference != null) {
            preference.setText(value);
            preference.setSummary(TextUtil.isEmpty(value) ? getString(summaryRes) : value);
            preference.setOnPreferenceChangeListener((p, newValue) -> {
                setter.accept((String) newValue);
                p.setSummary(TextUtil.isEmpty((String) newValue) ? getString(summaryRes) : (String) newValue);
                return true;
            });
        }
        return preference;
    }

    /** A number entry from 1 to max: anything else shows the range and keeps the old value. */
    private EditTextPreference bindNumber(String key, int value, int max, java.util.function.IntConsumer setter, int summaryRes) {
        // Example with max 30: "15" is stored and shown as "<summary>: 15". "0", "45" or "x" show
        // a toast naming 1 to 30, and returning false keeps the old value. MinMaxInputFilter and
        // the numeric input type limit what can be typed in the first place.
        EditTextPreference preference = findPreferenceByKey(EditTextPreference.class, key);
        if (preference != null) {
            preference.setText(String.valueOf(value));
            preference.setSummary(getString(summaryRes) + ": " + value);
            preference.setOnPreferenceChangeListener((p, newValue) -> {
                if (TextUtil.isNumeric((String) newValue)) {
                    final int number = Integer.valueOf((String) newValue);
                    if (number >= 1 && number <= max) {
                        setter.accept(number);
                        p.setSummary(getString(summaryRes) + ": " + number);
                        return true;
                    }
                }
                Toaster.showToast(getActivity(), getString(R.string.enter_number_between, 1, max), true);
                return false;
            });
            preference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(1, max)});
            preference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        return preference;
    }

    /**
     * Falls back to the package name itself when NameNotFoundException is thrown, so the summary
     * is never empty for a stored package.
     */
    private CharSequence getAppLabel(String packageName) {
        try {
            PackageManager manager = getActivity().getPackageManager();
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The phone's apps that can be opened (only the given packages, if any), to pick one. */
    private void pickApp(List<String> only, java.util.function.Consumer<ResolveInfo> picked, DialogInterface.OnDismissListener dismissed) {
        // Lists launcher activities, keeping only those whose package is in only when a list is
        // given. labels is built in the same order as apps, so the tapped index selects the
        // matching ResolveInfo for picked. dismissed may be null.
        PackageManager manager = getActivity().getPackageManager();
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo info : manager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
            if (only == null || only.contains(info.activityInfo.packageName))
                apps.add(info);
        String[] labels = new String[apps.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = apps.get(i).loadLabel(manager).toString();
        new android.app.AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> picked.accept(apps.get(which)))
                .setOnDismissListener(dismissed)
                .show();
    }

    /** Asked for after the contacts permission: opens the contact picker. */
    public static void handlePermissionsGranted(EventActionFragment fragment) {
        // Relies on contactClickListener having been set by onCreatePreferences; the listener
        // opens the picker for its fragment.
        PreferenceClickListener.openContactPicker(fragment.contactClickListener);
    }
}
