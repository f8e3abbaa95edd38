/*
 * Binds the switches and the counting-interval field of a preference screen to the active button
 * profile, choosing the screen layout and a lower info section by gesture mode and music-button
 * mode. The host calls updatePreferences, which runs setupPreferences: it re-reads the active
 * profile, looks up each preference by key, skips any the current layout lacks, loads its value
 * from the profile and installs a listener that writes changes back. onPause then saves the app
 * settings, so edits made through the listeners are persisted when the page leaves the foreground.
 * The remaining TabPage methods return fixed tab values or do nothing.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.KnowledgeBaseDialogs;
import cz.fendezo.mibandtools.widget.PreferenceTips;
import dialog.DialogBuilder;
import profile.Profile;
import settings.AppSettings;
import ui.MinMaxInputFilter;
import ui.TabPage;
import util.TextUtil;
import util.Toaster;

/** The button settings of the active profile: feedback, plug-in integration, single presses, counting interval. */
public class ButtonSettingsFragment extends BasePreferenceFragment implements TabPage {
    /**
     * Shared by all the change listeners, which write to whatever profile this field holds when
     * they fire; a profile switch is picked up only when onAttach or setupPreferences assigns it
     * again.
     */
    private Profile activeProfile;

    /**
     * References kept from the last setupPreferences run; each is assigned the lookup result, so
     * it is null when its key is absent from the inflated layout.
     */
    private SwitchPreference hapticFeedbackPreference;
    private SwitchPreference actionFeedbackPreference;
    private EditTextPreference countingIntervalPreference;
    private SwitchPreference pluginIntegrationPreference;
    private SwitchPreference singlePressesPreference;


    // The tab's title and icon are picked once at construction, so a later change of gesture mode
    // does not update them for this instance.
    private final int titleRes = AppSettings.getInstance().isGesturesEnabled() ? R.string.subtitle_gesture_settings : R.string.subtitle_button_settings;

    @Override
    public int getTabTitleRes() {
        return titleRes;
    }

    @Override
    public int getTabIconRes() {
        return R.drawable.ic_settings_white_48dp;
    }

    @Override
    public boolean isTitleHidden() {
        return false;
    }

    @Override
    public boolean getTabCountEnabled() {
        return false;
    }

    @Override
    public int getAnimationDelay() {
        return 0;
    }

    /**
     * This page adds no floating-menu behaviour, and the page, back-stack and readiness callbacks
     * below are likewise no-ops.
     */
    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu menu) {
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageUnselected() {
    }

    @Override
    public void setBackStackActive(boolean active) {
    }

    @Override
    public void onPreferencesReady() {
    }

    @Override
    public void updatePreferences() {
        // Rebinding re-reads the active profile, so calling this after a profile switch makes
        // every control show and edit the new profile.
        setupPreferences();
    }

    @Override
    public int getPreferencesResource() {
        // Must agree with titleRes and with the bottom section chosen below; setupPreferences
        // checks each key lookup for null, so a key that a layout does not contain is simply
        // skipped.
        return AppSettings.getInstance().isGesturesEnabled()
                ? R.xml.fragment_event_gesture_settings
                : R.xml.fragment_event_button_settings;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // activeProfile is fetched here, so setupPreferences and every listener below rely on the
        // fragment already being attached.
        activeProfile = AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
    }

    @Override
    public Fragment createFragmentOrNull() {
        // The bottom section picks among three layouts, with gesture mode taking precedence:
        // gestures on gives the gesture layout whatever the music setting, otherwise the
        // music-button flag decides. Clicking its "more_info" preference opens an info dialog
        // whose title and message follow the same precedence.
        return new XmlPreferenceStore(AppSettings.getInstance().isGesturesEnabled()
                ? R.xml.fragment_event_gesture_settings_bottom
                : AppSettings.getInstance().isMusicButton()
                    ? R.xml.fragment_event_button_music_settings_bottom
                    : R.xml.fragment_event_button_settings_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                final DialogBuilder.Builder dialog = new DialogBuilder.Builder(getActivity())
                        .setTitle(AppSettings.getInstance().isGesturesEnabled()
                                    ? R.string.event_gesture_settings_more_info_title
                                    : AppSettings.getInstance().isMusicButton()
                                    ? R.string.event_button_music_settings_more_info_title
                                    : R.string.event_button_settings_more_info_title)
                        .setMessage(AppSettings.getInstance().isGesturesEnabled()
                                    ? R.string.event_gesture_settings_more_info_content
                                    : AppSettings.getInstance().isMusicButton()
                                    ? R.string.event_button_music_settings_more_info_content
                                    : R.string.event_button_settings_more_info_content)
                        .setIcon(R.drawable.ic_info_outline_black_48dp)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok);
                KnowledgeBaseDialogs.setupNeutral(dialog, "http://help.example/knowledge_base/topics/button-control");
                dialog.show();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists whatever the listeners changed on the profile while the page was visible.
        AppSettings.getInstance().save();
    }

    private void setupPreferences() {
        // Re-read here rather than relying on the value from onAttach, so an update after the
        // active profile changed binds to the new one.
        activeProfile = AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile();
        // FEEDBACK
        if ((hapticFeedbackPreference = findPreferenceByKey(SwitchPreference.class, "haptic_feedback")) != null) {
            hapticFeedbackPreference.setChecked(activeProfile.isButtonHapticFeedback());
            hapticFeedbackPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    // The switch supplies a Boolean that is written straight to the profile;
                    // returning true lets the switch keep its new state.
                    activeProfile.setButtonHapticFeedback((Boolean) newValue);
                    return true;
                }
            });
        }

        if ((actionFeedbackPreference = findPreferenceByKey(SwitchPreference.class, "action_feedback")) != null) {
            actionFeedbackPreference.setChecked(activeProfile.isButtonActionFeedback());
            actionFeedbackPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    activeProfile.setButtonActionFeedback((Boolean) newValue);
                    return true;
                }
            });
        }

        // BUTTON SETTINGS
        if ((countingIntervalPreference = findPreferenceByKey(EditTextPreference.class, "counting_interval")) != null) {
            // The stored debounce is shown as text, so the listener below receives a String and
            // has to parse it back to a number.
            countingIntervalPreference.setText(String.valueOf(activeProfile.getButtonDebounce()));
            countingIntervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object value) {
                    final String newValue = (String) value;
                    // Accepts only numeric text within 500 to 5000. For example, "250" parses but
                    // fails the range, so the toast is shown and false is returned, which makes
                    // the preference reject the edit and keep its old text; "800" when the
                    // debounce is already 800 returns true without broadcasting.
                    if (TextUtil.isNumeric(newValue)) {
                        final int countingInterval = Integer.valueOf(newValue);
                        if (countingInterval >= 500 && countingInterval <= 5000) {
                            if (activeProfile.getButtonDebounce() != countingInterval) {
                                activeProfile.setButtonDebounce(countingInterval);
                                // Only a changed interval is announced, through a local "register"
                                // broadcast carrying event and consumer flags; an unchanged value
                                // sends nothing.
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("register").putExtra("event", true).putExtra("consumer", true));
                            }
                            return true;
                        }
                    }
                    Toaster.showToast(getActivity(), getResources().getString(R.string.enter_number_between, 500, 5000), true);
                    return false;
                }
            });
            // The 500 minimum is enforced by the listener above, not by this filter's lower bound
            // of 0, so a too-small entry is caught when the edit is committed and answered with
            // the toast.
            countingIntervalPreference.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(0, 5000)});
            countingIntervalPreference.setEnabled(true);
        }

        if ((pluginIntegrationPreference = findPreferenceByKey(SwitchPreference.class, "plugin_integration")) != null) {
            pluginIntegrationPreference.setChecked(activeProfile.isButtonPluginIntegration());
            pluginIntegrationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    activeProfile.setButtonPluginIntegration((Boolean) newValue);
                    return true;
                }
            });
        }

        if ((singlePressesPreference = findPreferenceByKey(SwitchPreference.class, "single_presses")) != null) {
            singlePressesPreference.setChecked(activeProfile.isButtonSinglePresses());
            singlePressesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    activeProfile.setButtonSinglePresses((Boolean) newValue);
                    // The tip appears only when single presses are switched on, never when
                    // switched off. The "single_presses_more_info" key passed to showTipShort is what
                    // limits it to a single showing.
                    if ((Boolean) newValue == true) {
                        // Gesture mode decides both the tip text and its title, matching the
                        // layout chosen in getPreferencesResource.
                        final boolean gestureMode = AppSettings.getInstance().isGesturesEnabled();
                        PreferenceTips.showTipShort(getActivity(),
                                "single_presses_more_info",
                                gestureMode
                                ? R.string.event_gesture_single_presses_more_info
                                : R.string.event_button_single_presses_more_info,
                                gestureMode
                                ? R.string.event_gesture_single_presses_title
                                : R.string.event_button_single_presses_title, R.drawable.ic_info_outline_black_48dp);
                    }
                    return true;
                }
            });
        }
    }
}
