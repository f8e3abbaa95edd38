package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceScreen;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;
import android.text.InputFilter;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.AuthKeyDialog;
import cz.fendezo.mibandtools.widget.MacAddressPreference;
import cz.fendezo.mibandtools.widget.NumberRangeFilter;

import util.FileUtils;
import util.LanguageManager;
import util.MessageUtils;
import util.ThemeManager;
import util.Utils;

import base.BasePreferenceFragment;

import dialog.InfoDialog;

import firmware.FirmwareValidator;

import messaging.Broadcaster;

import settings.AlarmSettings;

public class WatchfaceSettingsFragment extends BasePreferenceFragment {

    private SwitchPreference filterFavorites;
    private SwitchPreference automaticFavorites;
    private ListPreference themeAttr027;
    private EditTextPreference serviceUuidFourth;
    private Preference languagePref;
    private Preference macAddressPref;
    private Preference installCustomPref;
    private Preference authKeyPref;
    private Preference themePref;

    private AlarmSettings featureManager;

    public WatchfaceSettingsFragment() {
        super(R.string.subtitle_watchface_settings, R.drawable.ic_settings_white_48dp, true, false);
    }

    @Override
    public boolean isAddButtonVisible() {
        return false;
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.fragment_watchface_settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every preference handler reads and writes featureManager, so it must be set before
        // initPreferences and savePreferences run.
        featureManager = AlarmSettings.getInstance();
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l createBottomPreferenceStore() {
        return new BottomPreferenceFactory(R.xml.fragment_watchface_settings_bottom,
                "more_info", new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                new InfoDialog.Builder(WatchfaceSettingsFragment.this.getAppContext())
                        .title(R.string.watchface_settings_more_info_title)
                        .content(R.string.watchface_settings_more_info_content)
                        .icon(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .show();

                return true;
            }
        });
    }

    @Override
    public void savePreferences() {
        featureManager.save();
    }

    @Override
    public void initPreferences() {
        automaticFavorites = findPreference(SwitchPreference.class, "automatic_favorites");
        if (automaticFavorites != null) {
            automaticFavorites.setCheckedValue(featureManager.isAutomaticFavorites());
            automaticFavorites.setOnPreferenceChangeListener(WatchfaceSettingsFragment.this::onAutomaticFavoritesChange);
        }

        filterFavorites = findPreference(SwitchPreference.class, "filter_favorites");
        if (filterFavorites != null) {
            filterFavorites.setCheckedValue(featureManager.isFilterFavorites());
            filterFavorites.setOnPreferenceChangeListener(WatchfaceSettingsFragment.this::onFilterFavoritesChange);
        }

        themeAttr027 = findPreference(ListPreference.class, "sort_order");
        if (themeAttr027 != null) {
            // The array order defines the saved values: automatic=0, popularity=1, author=2,
            // latest=3. Reordering these strings changes what existing saved orders mean.
            CharSequence[] sequences = Utils.getStrings(getAppContext(),
                    R.string.watchface_sort_order_automatic,
                    R.string.watchface_sort_order_popularity,
                    R.string.watchface_sort_order_author,
                    R.string.watchface_sort_order_latest
            );
            themeAttr027.setItems(sequences);
            themeAttr027.setSelectedIndex(featureManager.getSortOrder());
            themeAttr027.setOnPreferenceChangeListener((android.preference.Preference preference, Object newValue) -> {
                int value;
                // Matching uses ==, so newValue must be the very CharSequence object from
                // sequences. Its index becomes the stored sort order.
                if (sequences[0] == newValue) {
                    value = 0;
                } else if (sequences[1] == newValue) {
                    value = 1;
                } else if (sequences[2] == newValue) {
                    value = 2;
                } else if (sequences[3] == newValue) {
                    value = 3;
                } else {
                    // An unmatched value is still accepted, but the stored sort order stays
                    // unchanged.
                    return true;
                }

                AlarmSettings.getInstance().setSortOrder(value);
                return true;
            });
        }

        serviceUuidFourth = findPreference(EditTextPreference.class, "random_count");
        if (serviceUuidFourth != null) {
            serviceUuidFourth.setTextValue(String.valueOf(featureManager.getRandomCount()));
            serviceUuidFourth.setupDialog(this, 0, 0, 2, 3, WatchfaceSettingsFragment.this::onRandomCountChange);
            // The filter restricts typing to 1–100. onRandomCountChange checks the same bounds
            // again, so keep both ranges and the error message in step.
            serviceUuidFourth.getInputView().setFilters(new InputFilter[]{new NumberRangeFilter(1, 100)});
            serviceUuidFourth.setSelectOnFocus(true);
        }

        installCustomPref = findPreference(Preference.class, "install_custom");
        if (installCustomPref != null) {
            installCustomPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onInstallCustomClick);
        }

        themePref = findPreference(Preference.class, "theme");
        if (themePref != null) {
            themePref.setSummary(
                    ThemeManager.getInstance(getAppContext())
                            .getCurrentName()
            );
            themePref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onThemeClick);
        }

        languagePref = findPreference(Preference.class, "language");
        if (languagePref != null) {
            languagePref.setSummary(
                    LanguageManager.getInstance(getAppContext())
                            .getCurrentName()
            );
            languagePref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onLanguageClick);
        }

        macAddressPref = findPreference(Preference.class, "mac_address");
        if (macAddressPref != null) {
            macAddressPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::showMacAddressDialog);
        }

        authKeyPref = findPreference(Preference.class, "auth_key");
        if (authKeyPref != null) {
            authKeyPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onAuthKeyClick);
        }

        // Runs after both lookups, so either argument is null when its key is missing from the
        // XML.
        MacAddressPreference.showFirmwareStatus(macAddressPref);
        AuthKeyDialog.updateSummary(authKeyPref);
    }

    private boolean onAutomaticFavoritesChange(android.preference.Preference preference, Object newValue) {
        // A switch preference reports its new state as a Boolean.
        featureManager.setAutomaticFavorites((Boolean) newValue);
        return true;
    }

    private boolean onFilterFavoritesChange(android.preference.Preference preference, Object newValue) {
        featureManager.setFilterFavorites((Boolean) newValue);
        return true;
    }

    private boolean onRandomCountChange(EditTextPreference preference, String newValue) {
        if (Utils.isNumeric(newValue)) {
            int count = Integer.valueOf(newValue);
            // Out-of-range or non-numeric text is not stored. Returning false rejects the edit and
            // shows the 1–100 message.
            if (count >= 1 && count <= 100) {
                featureManager.setRandomCount(count);
                return true;
            }
        }

        MessageUtils.showMessage(getAppContext(),
                getAppResources()
                        .getString(R.string.enter_number_between, 1, 100), true);
        return false;
    }

    private boolean onInstallCustomClick(android.preference.Preference preference) {
        // Request code 1 must match the requestCode check in onActivityResult, or the picked file
        // is ignored.
        FileUtils.pickFile(getAppContext(),
                this, 1);
        // Returning false leaves click handling unfinished here. The result arrives later through
        // onActivityResult.
        return false;
    }

    private boolean onThemeClick(android.preference.Preference preference) {
        showFragment(new theme.ThemePreferenceFragment());
        return false;
    }

    private boolean onLanguageClick(android.preference.Preference preference) {
        showFragment(new LanguageSettingsFragment());
        return false;
    }

    private boolean showMacAddressDialog(android.preference.Preference preference) {
        return new MacAddressPreference(getAppContext(), macAddressPref).showDialog();
    }

    private boolean onAuthKeyClick(android.preference.Preference preference) {
        return new AuthKeyDialog(this, authKeyPref).showAuthKeyDialog();
    }

    // Validates the picked file, remembers its hash prefix when automatic favorites are on and sends it for writing.
    private void installCustomWatchface(final Uri fileUri) {
        if (fileUri != null) {
            byte[] bytes = FileUtils.readBytes(getAppContext(), fileUri);
            if (FirmwareValidator.isValid(bytes)) {
                // The hash is stored only while automatic favorites are on, so turning them on
                // later does not cover watchfaces installed before.
                if (AlarmSettings.getInstance().isAutomaticFavorites()) {
                    try {
                        AlarmSettings.getInstance()
                                .setCustomWatchfaceHash(
                                        Utils.toHexString(Utils.digest(bytes), null).toLowerCase().substring(0, 8)
                                );
                    } catch (Throwable ignored) {
                    }
                }

                // The raw file bytes go out with firmware=true under the "write" action.
                Broadcaster.getInstance(
                        getAppContext()
                ).send(new Intent("write").putExtra("firmware", true).putExtra("bytes", bytes));
                // Returning here skips the error message. A null Uri or bytes that fail validation
                // both fall through to it.
                return;
            }
        }

        MessageUtils.showMessageRes(
                getAppContext(),
                R.string.watchface_install_custom_error_content,
                true
        );
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onCreatePreferences(PreferenceScreen screen) {
        super.onCreatePreferences(screen);
        // The category is removed only after super has built the screen from the XML.
        removePreference(screen, "category_settings");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results from other requests, or a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            final Uri fileUri = data.getData();
            // Reading, validating and hashing the file run on a new thread, so
            // installCustomWatchface must not touch views directly.
            new Thread(() -> WatchfaceSettingsFragment.this.installCustomWatchface(fileUri)).start();
        }
    }

}
