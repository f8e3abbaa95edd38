package fragment;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.InputFilter;

import base.BaseSettingsFragment;
import broadcast.LocalBroadcasts;
import config.Settings;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.KnowledgeBaseDialogs;
import cz.fendezo.mibandtools.widget.NumberRangeFilter;
import cz.fendezo.mibandtools.widget.PreferenceTips;
import dialog.TipDialog;
import feature.FeatureManager;
import util.NumberUtils;
import util.ToastUtils;

public class ButtonSettingsFragment extends BaseSettingsFragment {
    private FeatureManager FeatureManager;

    private SwitchPreference SERVICE_UUID;
    private SwitchPreference onAttach;
    private EditTextPreference themeAttr027;
    private SwitchPreference serviceUuidFourth;
    private SwitchPreference setExpiry;


    public ButtonSettingsFragment() {
        // The subtitle is picked once at construction, so a later change of gesture mode does not
        // update it for this instance.
        super(Settings.getInstance().isGestureMode() ? R.string.subtitle_gesture_settings : R.string.subtitle_button_settings,
                R.drawable.ic_settings_white_48dp, true, false);
    }

    @Override
    public int getPreferenceXmlResource() {
        return Settings.getInstance().isGestureMode()
                ? R.xml.fragment_event_gesture_settings
                : R.xml.fragment_event_button_settings;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // FeatureManager is created here, so setupPreferences and every listener below rely on the
        // fragment already being attached.
        FeatureManager = Settings.getInstance().createFeatureManager();
    }

    @Override
    public Fragment createPreferenceStore() {
        // Gesture mode takes precedence over the music button flag, matching the title and message
        // choice in the dialog below.
        return new XmlPreferenceStore(Settings.getInstance().isGestureMode()
                ? R.xml.fragment_event_gesture_settings_bottom
                : Settings.getInstance().isMusicButton()
                    ? R.xml.fragment_event_button_music_settings_bottom
                    : R.xml.fragment_event_button_settings_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                final TipDialog.TipDialogBuilder dialog = new TipDialog.TipDialogBuilder(getActivity())
                        .setTitle(Settings.getInstance().isGestureMode()
                                    ? R.string.event_gesture_settings_more_info_title
                                    : Settings.getInstance().isMusicButton()
                                    ? R.string.event_button_music_settings_more_info_title
                                    : R.string.event_button_settings_more_info_title)
                        .setMessage(Settings.getInstance().isGestureMode()
                                    ? R.string.event_gesture_settings_more_info_content
                                    : Settings.getInstance().isMusicButton()
                                    ? R.string.event_button_music_settings_more_info_content
                                    : R.string.event_button_settings_more_info_content)
                        .setIcon(R.drawable.ic_info_outline_black_48dp)
                        .setCancelable()
                        .setOkButton(R.string.ok);
                KnowledgeBaseDialogs.showTopic(dialog, "http://help.example/knowledge_base/topics/button-control");
                dialog.show();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Preferences are refreshed each time the fragment becomes visible again.
        Settings.getInstance().refreshPreferences();
    }

    @Override
    public void setupPreferences() {
        // FEEDBACK
        if ((SERVICE_UUID = findPreference(SwitchPreference.class, "haptic_feedback")) != null) {
            SERVICE_UUID.setChecked(FeatureManager.isHapticFeedbackEnabled());
            SERVICE_UUID.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    FeatureManager.setHapticFeedbackEnabled((Boolean) newValue);
                    // Returning true accepts the new value so the switch reflects the stored flag.
                    return true;
                }
            });
        }

        if ((onAttach = findPreference(SwitchPreference.class, "action_feedback")) != null) {
            onAttach.setChecked(FeatureManager.isActionFeedbackEnabled());
            onAttach.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    FeatureManager.setActionFeedbackEnabled((Boolean) newValue);
                    return true;
                }
            });
        }

        // BUTTON SETTINGS
        if ((themeAttr027 = findPreference(EditTextPreference.class, "counting_interval")) != null) {
            // The stored interval is shown as text because the preference edits a string. The
            // listener converts it back.
            themeAttr027.setText(String.valueOf(FeatureManager.getCountingInterval()));
            themeAttr027.setOnPreferenceChangeListener(this, 0, 0, 2, 4, new EditTextPreference.OnIntervalChangeListener() {
                @Override
                public boolean onIntervalChange(final EditTextPreference preference, final String newValue) {
                    if (NumberUtils.isValidNumber(newValue)) {
                        final int countingInterval = Integer.valueOf(newValue);
                        // Only values from 500 to 5000 inclusive are accepted. For example, 499
                        // and 5001 fall through to the toast and are rejected, while 500 is
                        // stored.
                        if (countingInterval >= 500 && countingInterval <= 5000) {
                            // Storing and broadcasting happen only on a real change, so
                            // re-entering the current value sends no "register" broadcast.
                            if (FeatureManager.getCountingInterval() != countingInterval) {
                                FeatureManager.setCountingInterval(countingInterval);
                                LocalBroadcasts.getInstance(getActivity()).sendBroadcast(new Intent("register").putExtra("event", true).putExtra("consumer", true));
                            }
                            return true;
                        }
                    }
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.enter_number_between, 500, 5000), true);
                    // Returning false rejects the entry, so the preference keeps its previous
                    // text.
                    return false;
                }
            });
            // The filter bounds are 0 and 5000, but the listener accepts only 500 to 5000. Any
            // value below 500 is therefore rejected by the listener with a toast, not by the
            // filter.
            themeAttr027.getEditText().setFilters(new InputFilter[]{new NumberRangeFilter(0, 5000)});
            themeAttr027.setEnabled(true);
        }

        if ((serviceUuidFourth = findPreference(SwitchPreference.class, "plugin_integration")) != null) {
            serviceUuidFourth.setChecked(FeatureManager.isPluginIntegrationEnabled());
            serviceUuidFourth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    FeatureManager.setPluginIntegrationEnabled((Boolean) newValue);
                    return true;
                }
            });
        }

        if ((setExpiry = findPreference(SwitchPreference.class, "single_presses")) != null) {
            setExpiry.setChecked(FeatureManager.isSinglePressesEnabled());
            setExpiry.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    FeatureManager.setSinglePressesEnabled((Boolean) newValue);
                    // The tip appears only when single presses are switched on, never when
                    // switched off. The "single_presses_more_info" key passed to showOnce is what
                    // limits it to a single showing.
                    if ((Boolean) newValue == true) {
                        final boolean gestureMode = Settings.getInstance().isGestureMode();
                        PreferenceTips.showOnce(getActivity(),
                                "single_presses_more_info",
                                gestureMode
                                ? R.string.event_gesture_single_presses_title
                                : R.string.event_button_single_presses_title,
                                gestureMode
                                ? R.string.event_gesture_single_presses_more_info
                                : R.string.event_button_single_presses_more_info, R.drawable.ic_info_outline_black_48dp);
                    }
                    return true;
                }
            });
        }
    }
}
