/*
 * Lets the user pick one action for a shared PluginAction and encodes the choice as a command
 * string such as "HRM(1)" or "LW(0)". Each list preference shows option texts taken from string
 * resources and uses those same texts as its entry values, so the change handlers receive the
 * displayed text and match it through applyOption. A match marks the action changed, sets its
 * command and calls finishWithResult. The custom notification path instead snapshots the action as
 * JSON before opening the editor, then compares it in onResume. filterPreferences removes the
 * items the connected band cannot perform.
 */
package plugin;

import android.annotation.SuppressLint;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.widget.InputDialogs;

import util.Toaster;
import util.Utils;

import ui.BasePreferenceFragment;
import fragment.PluginNotificationFragment;

import band.BandManager;

import profile.Profile;

/**
 * Silences the lint check that wants a fragment to have a no-argument constructor, since the only
 * constructor here takes the action.
 */
@SuppressLint("ValidFragment")
public class PluginActionFragment extends BasePreferenceFragment {

    /**
     * Edited in place: the same instance is handed to PluginNotificationFragment and returned by
     * getPluginAction, so both screens see each other's changes.
     */
    private PluginAction pluginAction;

    private ListPreference heartRateMonitorPreference;
    private ListPreference liftWristGesturePreference;
    private ListPreference switchProfilePreference;
    private Preference customNotificationPreference;
    private Preference reconnectBluetoothPreference;
    private ListPreference vibrationModePreference;
    /** The custom notification as the editor opened it (as JSON), while it is being edited. */
    private String notificationBeforeEdit;

    public PluginActionFragment(PluginAction pluginAction) {
        this.pluginAction = pluginAction;
    }

    /**
     * Clears any command chosen earlier before the snapshot, so a change made in the notification
     * editor differs from a cleared state rather than from an old command. Returning true consumes
     * the click.
     */
    private boolean onCustomNotificationClick(android.preference.Preference preference) {
        if (pluginAction.isChanged()) {
            pluginAction.setCommand(null);
            pluginAction.setChanged(false);
        }
        // The whole object is serialized, so a change to any serialized field counts as an edit
        // when onResume compares the two strings.
        notificationBeforeEdit = new Gson().toJson(pluginAction);
        showFragment(android.R.id.content, new PluginNotificationFragment(pluginAction));
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the custom notification editor: a changed notification is the result.
        if (notificationBeforeEdit != null && !notificationBeforeEdit.equals(new Gson().toJson(pluginAction))) {
            pluginAction.setChanged(true);
            finishWithResult();
        }
        // Cleared so that a later resume does not compare against a stale snapshot.
        notificationBeforeEdit = null;
    }

    // Runs the command when the chosen value is the text of the given option
    private void applyOption(Object value, int optionResId, String command) {
        // Non-text values are ignored. All lists here set entry values to their texts, so their
        // values arrive as text.
        if (!(value instanceof CharSequence)) {
            return;
        }

        // Each call tests a single option, and handlers call this once per option, so a command is
        // set only for the option whose text was chosen.
        if (Utils.matchesString(getActivity(), (CharSequence) value, optionResId)) {
            pluginAction.setChanged(true);
            pluginAction.setCommand(command);
            finishWithResult();
        }
    }

    private boolean onReconnectBluetoothClick(android.preference.Preference preference) {
        pluginAction.setChanged(true);
        // A plain click action with no choice to make, so the command is set directly.
        pluginAction.setCommand("RECONNECT(1)");
        finishWithResult();
        return true;
    }

    private boolean onLiftWristGestureChange(android.preference.Preference preference, Object o) {
        applyOption(o, R.string.plugin_action_option_enabled, "LW(1)");
        applyOption(o, R.string.plugin_action_option_disabled, "LW(0)");
        return true;
    }

    /**
     * Enabled maps to 1, continuous mode to 2, disabled to 0 and measure now to "HR()". A specific
     * interval asks for minutes first.
     */
    private boolean onHeartRateMonitorChange(android.preference.Preference preference, Object newValue) {
        applyOption(newValue, R.string.plugin_action_option_enabled, "HRM(1)");
        applyOption(newValue, R.string.plugin_action_option_enabled_continuous_mode, "HRM(2)");

        // The specific-interval choice opens an input dialog prefilled with the band's current
        // heart rate interval. The command is set only from the dialog, not here.
        if (Utils.matchesString(getActivity(), (CharSequence) newValue, R.string.plugin_action_option_enabled_specific_interval)) {
            // specific interval
            InputDialogs.show(
                    getActivity(),
                    R.string.plugin_action_option_enabled_specific_interval_input,
                    0,
                    0,
                    Utils.formatNumber(BandManager.getInstance().getSettings().getHeartRateInterval()),
                    0,
                    new InputDialogs.ItemHolder() {
                        @Override
                        public boolean isValid(String input) {
                            // Accepted range is 0.25 to 1440 minutes, converted to whole seconds
                            // by truncation. For example, 2.5 gives 150 and "HRM(1, 150)", 0.25
                            // gives 15, and 1.01 gives 60.6, so 60.
                            double minutes = Utils.parseDouble(input);
                            FragmentActivity activity;
                            String summary;
                            if (minutes >= 0.25) {
                                if (minutes <= 1440) {
                                    // Reuses newValue from the enclosing handler, which is the
                                    // specific-interval text, so applyOption matches and finishes
                                    // with the interval command.
                                    PluginActionFragment.this.applyOption(newValue, R.string.plugin_action_option_enabled_specific_interval, "HRM(1, " + (int) (minutes * 60d) + ")");
                                    return true;
                                }
                                // Above 1440, the toast names both bounds.
                                activity = PluginActionFragment.this.getActivity();
                                summary = PluginActionFragment.this.getActivity().getString(R.string.enter_number_between, Utils.formatNumber(0.25), 1440);
                            } else {
                                // Below 0.25, the toast names only the minimum.
                                activity = PluginActionFragment.this.getActivity();
                                summary = PluginActionFragment.this.getActivity().getString(R.string.heart_rate_monitor_minutes_invalid_toast, Utils.formatNumber(0.25));
                            }

                            Toaster.showToast(activity, summary, true);

                            // False reports the input as invalid after the toast.
                            return false;
                        }
                    });

            // Returning false rejects the list change, so the selection does not change while the
            // dialog decides.
            return false;
        } else {
            // Enabled and continuous mode were already tried before the branch. Only the remaining
            // two options are checked here.
            applyOption(newValue, R.string.plugin_action_option_disabled, "HRM(0)");
            applyOption(newValue, R.string.plugin_action_option_measure_now, "HR()");
            return true;
        }
    }

    private boolean onVibrationModeChange(android.preference.Preference preference, Object newValue) {
        applyOption(newValue, R.string.plugin_action_option_enabled, "VM(1)");
        applyOption(newValue, R.string.plugin_action_option_enabled_top_priority, "VM(2)");
        applyOption(newValue, R.string.plugin_action_option_disabled, "VM(0)");
        return true;
    }

    private boolean onSwitchProfileChange(android.preference.Preference preference, Object newValue) {
        // The entry value is the profile id given by Profile::getId in initPreferences, embedded
        // as "ABP(<id>)".
        if (newValue instanceof String) {
            pluginAction.setChanged(true);
            pluginAction.setCommand("ABP(" + newValue + ")");
            finishWithResult();
        }
        return true;
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.fragment_plugin_action;
    }

    public PluginAction getPluginAction() {
        return pluginAction;
    }

    @Override
    public int getContainerId() {
        return android.R.id.content;
    }

    @Override
    public void refreshSummaries() {}

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        // The toolbar may be absent, so the back icon is set only when one exists.
        if (getToolbar() != null) {
            getToolbar().setNavigationIcon(ToolbarIcons.getBackIcon(getActivity()));
        }

        setActivityTitle(getActivity(), R.string.app_name);
    }

    @Override
    public void initPreferences() {
        // Each preference is looked up by key and null-checked before wiring, because
        // filterPreferences can remove it from the screen.
        customNotificationPreference = findPreference(Preference.class, "custom_notification");
        if (customNotificationPreference != null) {
            customNotificationPreference.setOnPreferenceClickListener(preference -> onCustomNotificationClick(preference));
        }

        heartRateMonitorPreference = findPreference(ListPreference.class, "heart_rate_monitor");
        if (heartRateMonitorPreference != null) {
            heartRateMonitorPreference.setOptions(Utils.getStrings(
                    getActivity(),
                    R.string.plugin_action_option_enabled,
                    R.string.plugin_action_option_enabled_continuous_mode,
                    R.string.plugin_action_option_enabled_specific_interval,
                    R.string.plugin_action_option_disabled,
                    R.string.plugin_action_option_measure_now));
            // Entry values are the displayed texts
            heartRateMonitorPreference.setEntryValues(
                    heartRateMonitorPreference.getEntries());
            // Because entry values equal the entries, newValue is the chosen text that applyOption
            // compares against.
            heartRateMonitorPreference.setOnPreferenceChangeListener((preference, newValue) -> onHeartRateMonitorChange(preference, newValue));
        }

        vibrationModePreference = findPreference(ListPreference.class, "vibration_mode");
        if (vibrationModePreference != null) {
            vibrationModePreference.setOptions(Utils.getStrings(
                    getActivity(),
                    R.string.plugin_action_option_enabled,
                    R.string.plugin_action_option_enabled_top_priority,
                    R.string.plugin_action_option_disabled));
            vibrationModePreference.setEntryValues(
                    vibrationModePreference.getEntries());
            vibrationModePreference.setOnPreferenceChangeListener((preference, newValue) -> onVibrationModeChange(preference, newValue));
        }

        liftWristGesturePreference = findPreference(ListPreference.class, "lift_wrist_gesture");
        if (liftWristGesturePreference != null) {
            liftWristGesturePreference.setOptions(Utils.getStrings(
                    getActivity(),
                    R.string.plugin_action_option_enabled,
                    R.string.plugin_action_option_disabled));
            liftWristGesturePreference.setEntryValues(
                    liftWristGesturePreference.getEntries());
            liftWristGesturePreference.setOnPreferenceChangeListener((preference, newValue) -> onLiftWristGestureChange(preference, newValue));
        }

        reconnectBluetoothPreference = findPreference(Preference.class, "reconnect_bluetooth");
        if (reconnectBluetoothPreference != null) {
            reconnectBluetoothPreference.setOnPreferenceClickListener(preference -> onReconnectBluetoothClick(preference));
        }

        // Only one profile-switch item is wired, chosen by whether the band supports gesture
        // profiles. The other key's preference gets no items or listener.
        String switchProfileKey = BandManager.getInstance()
                .supportsGestureProfiles()
                ? "switch_gesture_profile" : "switch_button_profile";
        switchProfilePreference = findPreference(ListPreference.class, switchProfileKey);
        if (switchProfilePreference != null) {
            // Profile names become the entries and profile ids the entry values.
            switchProfilePreference.setItems(
                    BandManager.getInstance()
                            .getProfileManager()
                            .getProfiles(),
                    Profile::getName,
                    Profile::getId);
            // With no profiles, there is nothing to choose: the item shows an explanatory summary
            // and is disabled instead of getting a listener.
            if (switchProfilePreference.getEntries() != null &&
                    switchProfilePreference.getEntries().length != 0) {
                switchProfilePreference.setOnPreferenceChangeListener((preference, newValue) -> onSwitchProfileChange(preference, newValue));
            } else {
                switchProfilePreference.setSummary(R.string.event_action_switch_profile_no_profiles_summary);
                switchProfilePreference.setEnabled(false);
            }
        }

    }

    @Override
    public void filterPreferences(PreferenceScreen preferenceScreen) {
        super.filterPreferences(preferenceScreen);

        // Each removal matches a band capability. The button profile item is removed only when the
        // band supports neither a button nor a tap.
        if (!BandManager.getInstance()
                .hasHeartRateMonitor()) {
            removePreference("category_action", "heart_rate_monitor");
        }

        if (!BandManager.getInstance()
                .supportsButton()
                && !BandManager.getInstance()
                .supportsTap()) {
            removePreference("category_action", "switch_button_profile");
        }

        if (!BandManager.getInstance()
                .supportsGestureProfiles()) {
            removePreference("category_action", "switch_gesture_profile");
        }

        if (!BandManager.getInstance()
                .supportsLiftWrist()) {
            removePreference("category_action", "lift_wrist_gesture");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the base handling, the hosting activity is finished directly, without calling
        // finishWithResult.
        getActivity().finish();
    }

}
