package fragment;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;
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

import util.AppLauncher;
import util.HtmlUtils;
import util.LanguageUtils;
import util.LocaleHelper;

import base.BasePreferenceFragment;

import settings.AppSettings;

import helper.BroadcastSender;
import helper.ResourceUtils;

import bluetooth.BandProfile;

import dialog.DialogAction;
import dialog.Dialogs;

public class LanguageSettingsFragment extends BasePreferenceFragment{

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
        setNavigationTitle(context, R.string.navigation_settings);
        setSubtitle(context, R.string.subtitle_settings_language);
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l getPreferenceStore() {
        // The store shows the about screen, not the language list.
        return new PreferenceScreenFragment(createAboutScreen());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCreatePreferences() {
        super.onCreatePreferences();

        // A language picked in the list is applied only when it differs from the current one.
        // Picking the language already in use falls through to sendLanguage.
        if (lastLanguage != null && lastLanguage.equals(LanguageUtils.getCurrentLanguage(getContext())) == false) {
            AppSettings.getInstance().setLanguage(lastLanguage.getCode());
            AppSettings.getInstance().resetBand();
            lastLanguage.apply(getContext());
            LocaleHelper.applyLocale(getContext());

            if (AppSettings.getInstance().isBraceletPresent())
                MiBandManagerService.sendUpdateNotification("update_notification");

            // Each band type shows the language only from its own minimum firmware version
            if (AppSettings.getInstance().hasFirmwareLineV0914() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V0.0.9.14") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            // These checks are independent, not else-if. Every firmware line that passes its
            // version check sends the same write command.
            if (AppSettings.getInstance().hasFirmwareLineV0645() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V0.0.6.45") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().hasFirmwareLineV0947() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V0.0.9.47") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().hasFirmwareLineV0141() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V0.0.1.41") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().hasFirmwareLineV0001() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V0.0.0.1") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().hasFirmwareLineV10642() && HtmlUtils.compareVersion(AppSettings.getInstance().getBandVersion(), "V1.0.6.42") >= 0)
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));
            if (AppSettings.getInstance().hasFirmwareWithLanguageSupport())
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));

            // The settings screen is restarted so the new locale takes effect. The early return
            // skips sendLanguage, because the writes above already covered the band.
            AppLauncher.startSettings(getContext(), new Intent().putExtra("settings", true));
            return;
        }

        sendLanguage();
    }

    @Override
    public PreferenceScreen createPreferenceScreen() {
        LanguageUtils.Language currentLanguage = LanguageUtils.getCurrentLanguage(getContext());
        PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(getContext());
        // The bracelet category and its switch are added only when a bracelet is available.
        // Otherwise the screen lists the application languages alone.
        if (AppSettings.getInstance().isBraceletAvailable()) {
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
            // Only the language matching the current one starts out checked.
            cb.setChecked(language.equals(currentLanguage));
            cb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false stops the framework from storing this box's value. The
                    // chosen language is only remembered here and applied in onCreatePreferences.
                    // The boxes are set by hand so that exactly one stays checked, like a radio
                    // group.
                    lastLanguage = language;
                    setCheckBoxesChecked(applicationCategory, false);
                    ((CheckBoxPreference) preference).setChecked(true);
                    return false;
                }
            });
            applicationCategory.addPreference(cb);
        }

        return rootScreen;
    }

    /**
     * Builds the single-entry screen that getPreferenceStore wraps. Clicking it shows a dialog
     * with a link to the translation page.
     */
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

                    final String baseUrl = "http://translate.example";
                    Dialogs dialog = new Dialogs.Builder(getContext())
                            .setTitle(R.string.settings_language_about_title)
                            .setMessage(R.string.settings_language_about_dialog_content)
                            .setIcon(R.drawable.ic_language_black_48dp)
                            .setCancelable()
                            .setPositiveButton(R.string.open_now)
                            .setNegativeButton(R.string.cancel)
                            .setCancelOnTouchOutside(false)
                            .onPositive(new Dialogs.OnClickListener() {
                                @Override
                                public void onClick(Dialogs dialog, DialogAction which) {
                                    AppLauncher.openUrl(getContext(), baseUrl);
                                }
                            })
                            .onNegative(new Dialogs.OnClickListener() {
                                @Override
                                public void onClick(Dialogs dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();

                    // The message resource is formatted with one argument, which is the HTML link
                    // appended after two line breaks.
                    Spannable span = HtmlUtils.fromHtml(String.format(getContext().getString(R.string.settings_language_about_dialog_content), "<br/><br/><a href=\"" + baseUrl + "\">" + baseUrl + "</a>"));
                    // Links keep their color but lose the underline
                    for (URLSpan span2 : span.getSpans(0, span.length(), URLSpan.class)) {
                        // The added span covers the same range as the link, so the link keeps its
                        // color but loses the underline.
                        span.setSpan(new UnderlineSpan() {
                            @Override
                            public void updateDrawState(final TextPaint textPaint) {
                                if (textPaint != null)
                                    textPaint.setUnderlineText(false);
                            }
                        }, span.getSpanStart(span2), span.getSpanEnd(span2), 0);
                    }
                    dialog.getTextView().setText(span);
                    dialog.getTextView().setLinkTextColor(ResourceUtils.getColor(getContext(), R.color.darkblue));
                    // Adds no extra line spacing and uses a 1.3 line-height multiplier.
                    dialog.getTextView().setLineSpacing(0, 1.3f);
                    dialog.show();

                } catch (Throwable e) {
                    AppLauncher.openUrl(getContext(), "http://translate.example");
                }
                return true;
            }
        });
        rootScreen.addPreference(about);

        return rootScreen;
    }

    private boolean onAutomaticLanguageChanged(Preference preference, Object newValue) {
        // The new value comes from the switch, so it is a Boolean. Returning true lets the switch
        // keep its new state.
        AppSettings.getInstance().setAutomatic((Boolean)newValue);
        sendLanguage();
        return true;
    }

    /**
     * Walks only the direct children of the group. Children that are not CheckBoxPreference are
     * left untouched.
     */
    private void setCheckBoxesChecked(PreferenceGroup prefGroup, boolean checked) {

        for (int i = 0; i < prefGroup.getPreferenceCount(); i++) {
            Preference pref = prefGroup.getPreference(i);
            if (pref instanceof CheckBoxPreference)
                ((CheckBoxPreference) pref).setChecked(checked);
        }
    }

    private void sendLanguage() {
        try {
            if (AppSettings.getInstance().getAutomaticLanguage()) {

                // In automatic mode no locale is sent. The write only carries the display and
                // language flags.
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("display", true).putExtra("language", true));

            } else {

                // Explicit language command: header bytes followed by the locale code, e.g. "en_US"
                final String language = Locale.getDefault().getLanguage() + "_" + (HtmlUtils.isEmpty(Locale.getDefault().getCountry()) == true ? Locale.getDefault().getLanguage() : Locale.getDefault().getCountry()).toUpperCase();
                // The three header bytes come first, then the locale string as bytes from the
                // platform's default charset.
                BroadcastSender.sendIntent(getContext()).sendCommand(new Intent("write").putExtra("characteristic", BandProfile.COMMAND.toString()).putExtra("payload", HtmlUtils.concat(new byte[]{(byte) 0x06, (byte) 0x17, (byte) 0x0}, language.getBytes())));
            }
        } catch (Throwable e) {
        }
    }
}
