/*
 * Binds a watchface settings screen, loaded from an XML preference resource, to the shared
 * AppSettings object. Each preference found by key gets its stored value and a listener that
 * writes changes back through featureManager, and savePreferences persists them. Installing a
 * custom watchface starts a file picker with request code 1. onActivityResult hands the picked Uri
 * to a worker thread, and installCustomWatchface then reads and checks the bytes, may store a
 * short hash, and broadcasts them locally for writing. A user-facing toast reports bad input or a
 * rejected file.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.widget.AuthKeyDialog;
import cz.fendezo.mibandtools.widget.MacAddressPreference;
import ui.MinMaxInputFilter;
import ui.NotificationPreferenceFragment;

import util.AddressFilter;
import util.FileUtils;
import util.Toaster;
import utils.LocaleHelper;

import band.BleUtils;

import base.BasePreferenceFragment;

import dialog.DialogBuilder;

import settings.AppSettings;

import theme.ColorThemes;
import theme.ThemePreferenceFragment;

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

    /**
     * AppSettings singleton assigned in onAttach; every change listener and savePreferences read
     * and write through it, so it is null before the fragment is attached.
     */
    private AppSettings featureManager;

    public WatchfaceSettingsFragment() {
        super(R.string.subtitle_watchface_settings, R.drawable.ic_settings_white_48dp, true, false);
    }

    @Override
    public boolean isAddButtonVisible() {
        return false;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_watchface_settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        featureManager = AppSettings.getInstance();
    }

    @Override
    public Fragment createFragmentOrNull() {
        // The bottom section comes from a second XML resource. Its "more_info" preference opens an
        // information dialog, and returning true marks that click as handled.
        return new NotificationPreferenceFragment(R.xml.fragment_watchface_settings_bottom,
                "more_info", new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                new DialogBuilder.Builder(WatchfaceSettingsFragment.this.getActivity())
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
    public void onPreferencesReady() {
        // The category is removed once the screen is built from the XML.
        removePreferences(getPreferenceScreen(), "category_settings");
        // Every lookup below is null-checked, so a key missing from the XML just leaves that
        // setting unwired instead of failing the whole screen.
        automaticFavorites = findPreferenceByKey(SwitchPreference.class, "automatic_favorites");
        if (automaticFavorites != null) {
            automaticFavorites.setChecked(featureManager.isAutomaticFavorites());
            automaticFavorites.setOnPreferenceChangeListener(WatchfaceSettingsFragment.this::onAutomaticFavoritesChange);
        }

        filterFavorites = findPreferenceByKey(SwitchPreference.class, "filter_favorites");
        if (filterFavorites != null) {
            filterFavorites.setChecked(featureManager.isFilterFavorites());
            filterFavorites.setOnPreferenceChangeListener(WatchfaceSettingsFragment.this::onFilterFavoritesChange);
        }

        themeAttr027 = findPreferenceByKey(ListPreference.class, "sort_order");
        if (themeAttr027 != null) {
            CharSequence[] sequences = AddressFilter.getTextArray(getActivity(),
                    R.string.watchface_sort_order_automatic,
                    R.string.watchface_sort_order_popularity,
                    R.string.watchface_sort_order_author,
                    R.string.watchface_sort_order_latest
            );
            // The same localized texts serve as both entries and entry values, so the value handed
            // to the change listener is the displayed text, not an index.
            themeAttr027.setEntries(sequences);
            themeAttr027.setEntryValues(sequences);
            // The stored sort order is an index from 0 to 3 into the four texts above, in the
            // order they are listed.
            themeAttr027.setValueIndex(featureManager.getSortOrder());
            themeAttr027.setOnPreferenceChangeListener((android.preference.Preference preference, Object newValue) -> {
                int value;
                // The new value is mapped back to its position by comparing object references.
                // Picking the third text, for example, stores 2. A value matching none of the four
                // is still accepted but leaves the stored order unchanged.
                if (sequences[0] == newValue) {
                    value = 0;
                } else if (sequences[1] == newValue) {
                    value = 1;
                } else if (sequences[2] == newValue) {
                    value = 2;
                } else if (sequences[3] == newValue) {
                    value = 3;
                } else {
                    return true;
                }

                AppSettings.getInstance().setSortOrder(value);
                return true;
            });
        }

        serviceUuidFourth = findPreferenceByKey(EditTextPreference.class, "random_count");
        if (serviceUuidFourth != null) {
            // The stored count is shown as text, because an EditTextPreference holds a String.
            serviceUuidFourth.setText(String.valueOf(featureManager.getRandomCount()));
            serviceUuidFourth.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            serviceUuidFourth.setOnPreferenceChangeListener((preference, newValue) -> onRandomCountChange((EditTextPreference) preference, (String) newValue));
            // Input is limited to the 1 to 100 range while typing, and onRandomCountChange checks
            // the same bounds again before storing.
            serviceUuidFourth.getEditText().setFilters(new InputFilter[]{new MinMaxInputFilter(1, 100)});
            serviceUuidFourth.getEditText().setSelectAllOnFocus(true);
        }

        installCustomPref = findPreferenceByKey(Preference.class, "install_custom");
        if (installCustomPref != null) {
            // Starts the file pick; its result comes back through onActivityResult.
            installCustomPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onInstallCustomClick);
        }

        themePref = findPreferenceByKey(Preference.class, "theme");
        if (themePref != null) {
            themePref.setSummary(
                    ColorThemes.fromContext(getActivity())
                            .getName()
            );
            themePref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onThemeClick);
        }

        languagePref = findPreferenceByKey(Preference.class, "language");
        if (languagePref != null) {
            languagePref.setSummary(
                    LocaleHelper.getLocale(getActivity())
                            .getDisplayLanguage()
            );
            languagePref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onLanguageClick);
        }

        macAddressPref = findPreferenceByKey(Preference.class, "mac_address");
        if (macAddressPref != null) {
            macAddressPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::showMacAddressDialog);
        }

        authKeyPref = findPreferenceByKey(Preference.class, "auth_key");
        if (authKeyPref != null) {
            authKeyPref.setOnPreferenceClickListener(WatchfaceSettingsFragment.this::onAuthKeyClick);
        }

        // Summaries are refreshed after wiring so both rows show the current address and key state
        // when the screen opens.
        MacAddressPreference.updateSummary(macAddressPref);
        AuthKeyDialog.updateSummary(authKeyPref);
    }

    private boolean onAutomaticFavoritesChange(android.preference.Preference preference, Object newValue) {
        featureManager.setAutomaticFavorites((Boolean) newValue);
        return true;
    }

    private boolean onFilterFavoritesChange(android.preference.Preference preference, Object newValue) {
        featureManager.setFilterFavorites((Boolean) newValue);
        return true;
    }

    private boolean onRandomCountChange(EditTextPreference preference, String newValue) {
        // Only numeric text within 1 to 100 is stored. For example "25" is saved and accepted,
        // while "0", "150" or "abc" fall through to the toast.
        if (AddressFilter.isNumeric(newValue)) {
            int count = Integer.valueOf(newValue);
            if (count >= 1 && count <= 100) {
                featureManager.setRandomCount(count);
                return true;
            }
        }

        Toaster.showToast(getActivity(),
                getResources()
                        .getString(R.string.enter_number_between, 1, 100), true);
        // Returning false rejects the change, so the preference keeps its previous text.
        return false;
    }

    private boolean onInstallCustomClick(android.preference.Preference preference) {
        // Request code 1 must match the check in onActivityResult, or the picked file would be
        // ignored.
        FileUtils.pickFile(getActivity(),
                this, 1);
        // Returns false because the result arrives later through onActivityResult, not here.
        return false;
    }

    private boolean onThemeClick(android.preference.Preference preference) {
        showFragment(new ThemePreferenceFragment());
        // Returns false so the preference's default click handling is not suppressed after opening
        // the theme screen.
        return false;
    }

    private boolean onLanguageClick(android.preference.Preference preference) {
        showFragment(new LanguageSettingsFragment());
        return false;
    }

    private boolean showMacAddressDialog(android.preference.Preference preference) {
        // The dialog helper's return value becomes the click result.
        return new MacAddressPreference(getActivity(), macAddressPref).showDialog();
    }

    private boolean onAuthKeyClick(android.preference.Preference preference) {
        return new AuthKeyDialog(this, authKeyPref).showAuthKeyDialog();
    }

    // Validates the picked file, remembers its hash prefix when automatic favorites are on and sends it for writing.
    private void installCustomWatchface(final Context context, final Uri fileUri) {
        if (fileUri != null) {
            // The whole file is loaded into memory, both for the format check and for the
            // broadcast payload.
            byte[] bytes = FileUtils.readBytes(context, fileUri);
            // A file failing this check, like a null Uri, skips the broadcast and reaches the
            // error toast below.
            if (BleUtils.isWatch(bytes)) {
                if (AppSettings.getInstance().isAutomaticFavorites()) {
                    try {
                        // Stores the first 8 lowercase hex characters of the file's MD5 digest. A
                        // digest rendered as "9E107D9D..." becomes "9e107d9d". Any failure while
                        // hashing is swallowed, so the install still goes ahead without a stored
                        // hash.
                        AppSettings.getInstance()
                                .setCustomWatchfaceHash(
                                        AddressFilter.bytesToHex(AddressFilter.md5(bytes), null).toLowerCase().substring(0, 8)
                                );
                    } catch (Throwable ignored) {
                    }
                }

                // Sends the bytes as a local "write" broadcast with the firmware flag set.
                LocalBroadcastManager.getInstance(
                        context
                ).sendBroadcast(new Intent("write").putExtra("firmware", true).putExtra("bytes", bytes));
                // Returning here keeps the error toast for failures only.
                return;
            }
        }

        // The file is read on its own thread: the message is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toaster.showToast(
                context,
                R.string.watchface_install_custom_error_content,
                true
        ));
    }

    @Override
    public void updatePreferences() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful result for the custom watchface request is handled. A cancelled pick
        // or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            final Uri fileUri = data.getData();
            // The application context is captured here, so the worker thread does not hold the
            // activity, which may go away while the file is still being processed.
            final Context context = getActivity().getApplicationContext();
            // File reading and hashing run on a new thread so the UI thread is not blocked. The
            // later toast is posted back to the main looper for that reason.
            new Thread(() -> WatchfaceSettingsFragment.this.installCustomWatchface(context, fileUri)).start();
        }
    }

}
