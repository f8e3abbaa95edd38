/*
 * Builds the language settings screen, applies a newly picked app language when the screen pauses,
 * and pushes the language to a connected band through local "write" broadcasts.
 * createPreferenceScreen lists an optional automatic-band-language switch plus one checkbox per
 * supported language, and createAboutScreen builds the separate about screen that
 * createFragmentOrNull hands out. A checkbox tap only records the choice in lastLanguage; onPause
 * compares it with the current language and then either applies it and restarts settings, or just
 * resends the band language. sendLanguage picks the broadcast from the stored automatic flag: a
 * generic display/language write, or a raw payload carrying the default locale code.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuInflater;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import java.util.Locale;

import util.BrowserHelper;
import util.LanguageUtils;
import util.Navigator;
import util.TextUtil;
import utils.LocaleHelper;

import settings.AppSettings;

import support.ContextResources;

import connection.BandUuids;

import dialog.DialogAction;
import dialog.DialogBuilder;

import ui.NotificationPreferenceFragment;

public class LanguageSettingsFragment extends BasePreferenceFragment{

    /**
     * Language picked by the most recent checkbox tap; it stays null until the user taps one, so
     * onPause then only resends the band language.
     */
    private LanguageUtils.Language lastLanguage;
    private final String translationUrl;

    public LanguageSettingsFragment() {
        translationUrl = "http://translate.example";
    }

    @Override
    public int getPreferencesResource() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the settings title first, then the language subtitle below it.
        setTitleResource(context, R.string.navigation_settings);
        setTitleFromId(context, R.string.subtitle_settings_language);
    }

    /**
     * The about screen is built here and wrapped, so its preferences come from this fragment's
     * preference manager and context.
     */
    @Override
    public Fragment createFragmentOrNull() {
        // The bottom container shows the about screen, not the language list.
        return new NotificationPreferenceFragment(createAboutScreen());
    }

    @Override
    public void updatePreferences() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPreferencesReady() {
    }

    /**
     * The new language is applied only when the screen is left, not on each tap, so the user can
     * change the choice several times before anything is written.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Picking the language that is already current counts as no change and takes the plain
        // sendLanguage path.
        if (lastLanguage != null && lastLanguage.equals(LanguageUtils.getCurrentLanguage(getContext())) == false) {
            // The code is stored and the band state reset before the locale is applied, so the
            // restarted screens read the new setting.
            AppSettings.getInstance().setLanguage(lastLanguage.getCode());
            AppSettings.getInstance().resetBand();
            lastLanguage.apply(getContext());
            LocaleHelper.applyLocale(getContext());

            // The manager service is told to refresh its notification only when a band address is
            // stored.
            if (AppSettings.getInstance().isAddressSet())
                MiBandManagerService.sendNotificationUpdate("update_notification");

            // Each band type shows the language only from its own minimum firmware version
            if (AppSettings.getInstance().supportsTime() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V0.0.9.14") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().supportsSleep() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V0.0.6.45") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().supportsProduct() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V0.0.9.47") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().supportsSwitch() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V0.0.1.41") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().supportsDeviceInfo() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V0.0.0.1") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().supportsEvent() && TextUtil.compareVersion(AppSettings.getInstance().getFirmwareVersion(), "V1.0.6.42") >= 0)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));
            // Heart rate support needs no firmware check; since every matching capability sends
            // its own identical write, a band with several capabilities gets several broadcasts.
            if (AppSettings.getInstance().supportsHeartRate())
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));

            // Restarts the settings activity so its views are recreated in the new locale.
            Navigator.startActivity(getContext(), new Intent().putExtra("settings", true));
            // Returns early, so sendLanguage does not also run on this path.
            return;
        }

        // No language change, so only the band language is resent, using the current automatic
        // setting.
        sendLanguage();
    }

    @Override
    public PreferenceScreen createPreferenceScreen() {
        // Read once, so each checkbox is compared against the same language.
        LanguageUtils.Language currentLanguage = LanguageUtils.getCurrentLanguage(getContext());
        PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(getContext());
        // The bracelet switch only appears once a band address is stored; without one the screen
        // shows only the app language list.
        if (AppSettings.getInstance().isAddressSet()) {
            PreferenceCategory category_bracelet = new PreferenceCategory(getContext());
            category_bracelet.setTitle(R.string.settings_language_category_bracelet);
            rootScreen.addPreference(category_bracelet);

            SwitchPreference cb_automatic_language_bracelet = new SwitchPreference(getContext());
            cb_automatic_language_bracelet.setIcon(R.drawable.ic_translate_black_36dp);
            cb_automatic_language_bracelet.setTitle(R.string.settings_language_automatic_bracelet_language_title);
            cb_automatic_language_bracelet.setSummaryOn(R.string.settings_language_automatic_bracelet_language_summary_on);
            cb_automatic_language_bracelet.setSummaryOff(R.string.settings_language_automatic_bracelet_language_summary_off);
            cb_automatic_language_bracelet.setChecked(AppSettings.getInstance().getAutomaticLanguage());
            cb_automatic_language_bracelet.setOnPreferenceChangeListener((preference, o) -> onAutomaticLanguageChanged(preference, o));
            category_bracelet.addPreference(cb_automatic_language_bracelet);
        }

        final PreferenceCategory applicationCategory = new PreferenceCategory(getContext());
        applicationCategory.setTitle(R.string.settings_language_category_application);
        rootScreen.addPreference(applicationCategory);

        for (final LanguageUtils.Language language : LanguageUtils.getSupportedLanguages()) {
            CheckBoxPreference cb = language.createCheckBox(getContext());
            // Exactly the checkbox whose language equals the current one starts checked.
            cb.setChecked(language.equals(currentLanguage));
            cb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only records the choice; onPause applies it.
                    lastLanguage = language;
                    setCheckBoxesChecked(applicationCategory, false);
                    ((CheckBoxPreference) preference).setChecked(true);
                    // Returning false keeps the framework from toggling the box itself; the code
                    // has already cleared every sibling and checked this one, which makes the list
                    // behave like a single choice.
                    return false;
                }
            });
            applicationCategory.addPreference(cb);
        }

        return rootScreen;
    }

    public PreferenceScreen createAboutScreen() {
        PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(getContext());

        cz.fendezo.mibandtools.preference.Preference about = new cz.fendezo.mibandtools.preference.Preference(getContext());
        about.setTitle(R.string.settings_language_about_title);
        about.setSummary(R.string.settings_language_about_summary);
        about.setIcon(R.drawable.ic_language_black_36dp);
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {

                    // The same address feeds the dialog link and the positive button.
                    final String baseUrl = "http://translate.example";
                    DialogBuilder dialog = new DialogBuilder.Builder(getContext())
                            .setTitle(R.string.settings_language_about_title)
                            .setMessage(R.string.settings_language_about_dialog_content)
                            .setIcon(R.drawable.ic_language_black_48dp)
                            .setCancelable(true)
                            .setPositiveButton(R.string.open_now)
                            .setNegativeButton(R.string.cancel)
                            .setCanceledOnTouchOutside(false)
                            .onPositive(new DialogBuilder.ButtonCallback() {
                                @Override
                                public void onClick(DialogBuilder dialog, DialogAction which) {
                                    BrowserHelper.openUrl(getContext(), baseUrl);
                                }
                            })
                            .onNegative(new DialogBuilder.ButtonCallback() {
                                @Override
                                public void onClick(DialogBuilder dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();

                    // The message resource is used as a format string with the HTML link inserted
                    // as its argument, then parsed by fromHtml and cast to Spannable so spans can
                    // be added to it.
                    Spannable span = (Spannable) android.text.Html.fromHtml(String.format(getContext().getString(R.string.settings_language_about_dialog_content), "<br/><br/><a href=\"" + baseUrl + "\">" + baseUrl + "</a>"));
                    // Links keep their color but lose the underline
                    for (URLSpan span2 : span.getSpans(0, span.length(), URLSpan.class)) {
                        // The underline-free span covers exactly the range of each URL span, so
                        // the link stays clickable and coloured.
                        span.setSpan(new UnderlineSpan() {
                            @Override
                            public void updateDrawState(final TextPaint textPaint) {
                                // Guards against a null paint before turning off the underline.
                                if (textPaint != null)
                                    textPaint.setUnderlineText(false);
                            }
                        }, span.getSpanStart(span2), span.getSpanEnd(span2), 0);
                    }
                    // The formatted text replaces the plain message set by the builder, so the
                    // content view must exist once build() returns.
                    dialog.getContentView().setText(span);
                    dialog.getContentView().setLinkTextColor(ContextResources.getColor(getContext(), R.color.darkblue));
                    // Adds 30% extra line spacing to the dialog message.
                    dialog.getContentView().setLineSpacing(0, 1.3f);
                    dialog.show();

                } catch (Throwable e) {
                    // If building or showing the dialog throws, the click falls back to opening
                    // the page directly.
                    BrowserHelper.openUrl(getContext(), "http://translate.example");
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        rootScreen.addPreference(about);

        return rootScreen;
    }

    /**
     * Saves the new switch state and resends the band language right away, so sendLanguage reads
     * the value just stored; returning true lets the switch update.
     */
    private boolean onAutomaticLanguageChanged(Preference preference, Object newValue) {
        AppSettings.getInstance().setAutomatic((Boolean)newValue);
        sendLanguage();
        return true;
    }

    /**
     * Walks only the direct children of the group and skips anything that is not a
     * CheckBoxPreference.
     */
    private void setCheckBoxesChecked(PreferenceGroup prefGroup, boolean checked) {

        for (int i = 0; i < prefGroup.getPreferenceCount(); i++) {
            Preference pref = prefGroup.getPreference(i);
            if (pref instanceof CheckBoxPreference)
                ((CheckBoxPreference) pref).setChecked(checked);
        }
    }

    /**
     * Any error thrown while building or sending the broadcast is caught and ignored, so callers
     * in onPause and the switch listener never see it.
     */
    private void sendLanguage() {
        try {
            // When automatic mode is on, the band gets the generic display/language write instead
            // of an explicit locale.
            if (AppSettings.getInstance().getAutomaticLanguage()) {

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("display", true).putExtra("language", true));

            } else {

                // Explicit language command: header bytes followed by the locale code, e.g. "en_US"
                final String language = Locale.getDefault().getLanguage() + "_" + (TextUtil.isEmpty(Locale.getDefault().getCountry()) == true ? Locale.getDefault().getLanguage() : Locale.getDefault().getCountry()).toUpperCase();
                // The fixed three header bytes and then the locale string bytes go to the control
                // characteristic; with a default locale of "de" and no country, the country falls
                // back to the language, giving "de_DE".
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("write").putExtra("characteristic", BandUuids.controlCharacteristicUuid.toString()).putExtra("payload", util.AddressFilter.concatBytes(new byte[]{(byte) 0x06, (byte) 0x17, (byte) 0x0}, language.getBytes())));
            }
        } catch (Throwable e) {
        }
    }
}
