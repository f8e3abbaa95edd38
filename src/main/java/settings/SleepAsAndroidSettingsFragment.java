/*
 * Binds the Sleep as Android integration settings screen to a SleepAsAndroid helper, which holds
 * the stored values. Once the preferences are inflated, onPreferencesReady copies the helper's
 * state into three controls: the do-not-disturb switch, the visibility checkbox and the
 * button-action list. The list writes its choice back as soon as it changes, while the switch and
 * checkbox are written back only in onPause. updatePreferences hides controls that the current
 * band or settings don't support, and a bottom fragment offers a dialog to open or install the
 * companion app.
 */
package settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import util.PackageUtils;

import android.support.v4.content.LocalBroadcastManager;

import cz.fendezo.mibandtools.service.MiBandManagerService;

import integration.SleepAsAndroid;

import dialog.DialogAction;
import dialog.DialogBuilder;

import fragment.BasePreferenceFragment;

import ui.NotificationPreferenceFragment;


/**
 * The suppression is needed because the fragment has a constructor with arguments; the system
 * recreates fragments through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class SleepAsAndroidSettingsFragment extends BasePreferenceFragment {

    private SwitchPreference store;
    private CheckBoxPreference serviceUuidF;
    private ListPreference buttonPreference;
    private SleepAsAndroid helper;

    /**
     * Used on recreation, so the helper always comes from the shared AppSettings instance rather
     * than being left null.
     */
    public SleepAsAndroidSettingsFragment() {
        this(AppSettings.getInstance().getSleepAsAndroid());
    }

    public SleepAsAndroidSettingsFragment(SleepAsAndroid helper) {
        this.helper = helper;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_settings_sleep_as_android;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitleResource(context, R.string.navigation_settings);
        setTitleFromId(context, R.string.subtitle_settings_sleep_as_android);
    }

    @Override
    public Fragment createFragmentOrNull() {
        // The bottom section's "more_info" preference shows the dialog and returns true to mark
        // the click as handled.
        return new NotificationPreferenceFragment(R.xml.fragment_settings_sleep_as_android_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The negative button's label is picked once, when the dialog is built, from
                // whether the package is installed.
                new DialogBuilder.Builder(SleepAsAndroidSettingsFragment.this.getActivity())
                        .title(R.string.sleep_as_android_more_info_title)
                        .content(R.string.sleep_as_android_more_info_content)
                        .icon(PackageUtils.getAppIcon(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep", R.drawable.ic_info_outline_black_48dp))
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .negativeText(PackageUtils.isAppInstalled(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep") ? R.string.configure : R.string.install_now)
                        .onNegative(new DialogBuilder.ButtonCallback() {
                            @Override
                            public void onClick(DialogBuilder dialog, DialogAction which) {
                                // Installation is checked again on click, because it may have
                                // changed while the dialog was open.
                                if (PackageUtils.isAppInstalled(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep")) {
                                    SleepAsAndroid.open(SleepAsAndroidSettingsFragment.this.getActivity());
                                } else {
                                    PackageUtils.openPlayStore(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep");
                                }
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preference fields can still be null here if onPause runs before onPreferencesReady
        // has found them.
        CheckBoxPreference visiblePreference = this.serviceUuidF;
        // Visibility is saved only when it differs from the stored value, so the firmware-version
        // local broadcast is not sent on every pause.
        if (visiblePreference != null
                && visiblePreference.isChecked() != helper.isVisibleOnWatch()) {
            helper.setVisible(this.serviceUuidF.isChecked());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("miband_firmware").putExtra("version", AppSettings.getInstance().getFirmwareVersion()));
        }
        // Do-not-disturb is written back on every pause, whether or not it changed.
        if (store != null) {
            helper.setDoNotDisturb(store.isChecked());
        }
    }

    @Override
    public void onPreferencesReady() {
        store = findPreference(SwitchPreference.class, "do_not_disturb");
        if (store != null) {
            store.setChecked(helper.isDoNotDisturb());
        }
        serviceUuidF = findPreference(CheckBoxPreference.class, "visible");
        if (serviceUuidF != null) {
            serviceUuidF.setChecked(helper.isVisibleOnWatch());
        }
        buttonPreference = findPreference(ListPreference.class, "button_action");
        if (buttonPreference != null) {
            // Entries and entry values are the same localized strings, in the order none, dismiss,
            // snooze, so the list stores display text that the change listener matches against.
            CharSequence[] entries = new CharSequence[]{getContext().getString(R.string.button_action_none), getContext().getString(R.string.button_action_dismiss), getContext().getString(R.string.button_action_snooze_no_minutes)};
            buttonPreference.setEntries(entries);
            buttonPreference.setEntryValues(entries);
            buttonPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stored button actions: 1 = dismiss, 101 = snooze, 0 = none
                    int action = 0;
                    // For example, choosing the dismiss text stores 1 and choosing the snooze text
                    // stores 101. The none text, or any unmatched value, leaves action at 0.
                    if (newValue.equals(SleepAsAndroidSettingsFragment.this.getContext().getString(R.string.button_action_dismiss))) {
                        SleepAsAndroidSettingsFragment.this.helper.setValue(1);
                    } else {
                        if (newValue.equals(SleepAsAndroidSettingsFragment.this.getContext().getString(R.string.button_action_snooze_no_minutes))) {
                            action = 101;
                        }

                        SleepAsAndroidSettingsFragment.this.helper.setValue(action);
                    }

                    return true;
                }
            });
            // Reverse mapping: a stored 1 selects dismiss; otherwise isSnoozeEnabled decides
            // between snooze and none.
            if (helper.getValue() == 1) {
                buttonPreference.setValue(getContext().getString(R.string.button_action_dismiss));
            } else if (helper.isSnoozeEnabled()) {
                buttonPreference.setValue(getContext().getString(R.string.button_action_snooze_no_minutes));
            } else {
                buttonPreference.setValue(getContext().getString(R.string.button_action_none));
            }
        }
    }

    @Override
    public void updatePreferences() {
        // Without event support, the button-action list is removed from the notification category;
        // the instanceof check is needed because only a PreferenceCategory can remove a child.
        if (!AppSettings.getInstance().supportsEvent()) {
            Preference buttonAction = findPreference(ListPreference.class, "button_action");
            if (buttonAction != null) {
                Preference category = findPreferenceByKey(Preference.class, "category_notification");
                if (category != null && category instanceof PreferenceCategory) {
                    ((PreferenceCategory) category).removePreference(buttonAction);
                }
            }
        }

        // Once a band address is set, the vibration entry is dropped from the notification
        // category.
        if (AppSettings.getInstance().isAddressSet()) {
            removePreferencesFromCategory("category_notification", "vibration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the service for the band's status each time the screen becomes visible.
        MiBandManagerService.sendCommand("miband_status_request");
    }
}
