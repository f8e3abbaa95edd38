package settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import util.PackageUtils;

import sleep.SleepAsAndroidHelper;

import model.SleepAsAndroidSettings;

import config.AppConfig;

import broadcast.BroadcastManager;

import dialog.DialogButton;
import dialog.InfoDialog;

import net.xpece.android.support.preference.l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1;

/**
 * The settings object comes in through the constructor instead of a no-argument one, so this lint
 * check is silenced.
 */
@SuppressLint("ValidFragment")
public class SleepAsAndroidSettingsFragment extends BaseSettingsFragment {

    private SwitchPreference store;
    private CheckBoxPreference serviceUuidF;
    private ListPreference buttonPreference;
    private SleepAsAndroidSettings helper;

    public SleepAsAndroidSettingsFragment(SleepAsAndroidSettings helper) {
        super(helper);
        this.helper = helper;
    }

    @Override
    public int getPreferenceXml() {
        return R.xml.fragment_settings_sleep_as_android;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context, R.string.navigation_settings);
        setSubtitle(context, R.string.subtitle_settings_sleep_as_android);
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l buildMoreInfoPreference() {
        return new BottomPreferences(R.xml.fragment_settings_sleep_as_android_bottom, "more_info", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new InfoDialog.Builder(SleepAsAndroidSettingsFragment.this.getActivity())
                        .title(R.string.sleep_as_android_more_info_title)
                        .content(R.string.sleep_as_android_more_info_content)
                        .icon(PackageUtils.getAppIcon(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep", R.drawable.ic_info_outline_black_48dp))
                        .limitIconToDefaultSize()
                        .positiveText(R.string.ok)
                        .negativeText(PackageUtils.isAppInstalled(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep") ? R.string.configure : R.string.install_now)
                        .onNegative(new InfoDialog.ButtonCallback() {
                            @Override
                            public void onClick(InfoDialog dialog, DialogButton which) {
                                // Installation is checked again on click, since the package may be
                                // installed or removed while the dialog is open.
                                if (PackageUtils.isAppInstalled(SleepAsAndroidSettingsFragment.this.getActivity(), "com.urbandroid.sleep")) {
                                    SleepAsAndroidHelper.open(SleepAsAndroidSettingsFragment.this.getActivity());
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
    public void onCreatePreferences() {
        super.onCreatePreferences();
        l1l1l111111ll1l1lllll111llll1lll1llll1l1l1ll111l1l111llllllllll1ll111ll1l11ll1 visiblePreference = this.serviceUuidF;
        // Visibility is written and the firmware broadcast sent only when the checkbox differs
        // from the stored flag, so an unchanged screen sends nothing.
        if (visiblePreference != null
                && visiblePreference.isChecked() != AppConfig.getInstance().getPreferences().isVisible()) {
            AppConfig.getInstance().getPreferences().setVisible(this.serviceUuidF.isChecked());
            // The broadcast carries the currently stored version under the "version" extra.
            BroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("miband_firmware").putExtra("version", AppConfig.getInstance().getPreferences().getVersion()));
        }
        if (store != null) {
            AppConfig.getInstance().getPreferences().setDoNotDisturb(store.isChecked());
        }
    }

    @Override
    public void onCreatePreferencesInternal() {
        super.onCreatePreferencesInternal();
        // Each lookup may return null when the key is absent from the XML, so every later use is
        // null-checked.
        store = findPreference(SwitchPreference.class, "do_not_disturb");
        if (store != null) {
            store.setChecked(AppConfig.getInstance().getPreferences().isDoNotDisturb());
        }
        serviceUuidF = findPreference(CheckBoxPreference.class, "visible");
        if (serviceUuidF != null) {
            serviceUuidF.setChecked(AppConfig.getInstance().getPreferences().isVisible());
        }
        buttonPreference = findPreference(ListPreference.class, "button_action");
        if (buttonPreference != null) {
            // Entry values are the same localized labels, so the stored value and newValue are
            // display text, which the listener maps back to a numeric action.
            CharSequence[] entries = new CharSequence[]{getContext().getString(R.string.button_action_none), getContext().getString(R.string.button_action_dismiss), getContext().getString(R.string.button_action_snooze_no_minutes)};
            buttonPreference.setEntries(entries);
            buttonPreference.setEntryValues(entries);
            buttonPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stored button actions: 1 = dismiss, 101 = snooze, 0 = none
                    int action = 0;
                    // Any label that is neither dismiss nor snooze falls through and stores 0.
                    if (newValue.equals(SleepAsAndroidSettingsFragment.this.getContext().getString(R.string.button_action_dismiss))) {
                        SleepAsAndroidSettingsFragment.this.helper.setValue(1);
                    } else {
                        if (newValue.equals(SleepAsAndroidSettingsFragment.this.getContext().getString(R.string.button_action_snooze_no_minutes))) {
                            action = 101;
                        }

                        SleepAsAndroidSettingsFragment.this.helper.setValue(action);
                    }

                    // Returning true lets the list preference keep the chosen label.
                    return true;
                }
            });
            // Selection is derived from the helper in priority order: value 1 shows dismiss even
            // if snooze is enabled, then the snooze flag, otherwise none.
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
    public void onCreatePreferenceScreen(PreferenceScreen preferenceScreen) {
        super.onCreatePreferenceScreen(preferenceScreen);
        // The button action entry is removed only from the notification category, and only when
        // that key resolves to a PreferenceCategory.
        if (!AppConfig.getInstance().isButtonActionSupported()) {
            Preference buttonAction = findPreference(ListPreference.class, "button_action");
            if (buttonAction != null) {
                Preference category = findPreferenceByKey("category_notification");
                if (category != null && category instanceof PreferenceCategory) {
                    ((PreferenceCategory) category).removePreference(buttonAction);
                }
            }
        }

        if (AppConfig.getInstance().isVibrationSupported()) {
            removePreferenceByKey("category_notification", "vibration");
        }
    }

    @Override
    public void onCreatePreferencesFinished() {
        super.onCreatePreferencesFinished();
        // The status is refreshed after the screen and its stored values have been applied.
        AppConfig.getInstance().updateStatus();
    }
}
