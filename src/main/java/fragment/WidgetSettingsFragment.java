/*
 * Binds a widget configuration screen to a WidgetSettings object. onPreferencesReady looks up each
 * preference by key and fills it from the settings' current values. It also wires listeners that
 * write the chosen text mode, subtext mode and fill transparency straight back into the settings.
 * Colours and the fill switch are copied back only when savePreferences runs, which needs
 * onPreferencesReady to have run first. Premium status decides which mode lists are offered, and
 * without it some stored modes are reset.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ColorPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;

import java.util.Arrays;

import billing.Purchases;

import util.Toaster;
import util.TextUtil;
import util.Utils;

import widget.WidgetSettings;

/**
 * The only constructor takes a WidgetSettings, so this fragment must always be created with one
 * and cannot be rebuilt through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class WidgetSettingsFragment extends BasePreferenceFragment {

    /**
     * Settings object given to the constructor; it is read to fill the preferences and written by
     * the listeners and by savePreferences.
     */
    private WidgetSettings featureManager;

    /**
     * These preference fields are assigned only in onPreferencesReady and stay null until then, so
     * calling savePreferences earlier would throw.
     */
    private ColorPreference textColorPreference;
    private ColorPreference batteryColorPreference;
    private ColorPreference stepsColorPreference;
    private ColorPreference stepsBackgroundColorPreference;
    private ListPreference textModePreference;
    private ListPreference subtextModePreference;
    private SwitchEditTextPreference stepsBackgroundColorFillPreference;

    public WidgetSettingsFragment(WidgetSettings fm) {
        featureManager = fm;
    }

    @Override
    public int getFragmentContainerId() {
        return android.R.id.content;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.fragment_widget;
    }

    /**
     * Copies only the colours and the fill switch; the modes and the transparency are not handled
     * here because their listeners already write them when they change. The steps preferences map
     * to the outer values and the battery preference maps to the inner value.
     */
    public void savePreferences() {
        featureManager.setTextColor(textColorPreference.getColor());
        featureManager.setOuterColor(stepsColorPreference.getColor());
        featureManager.setOuterBackgroundColor(stepsBackgroundColorPreference.getColor());
        featureManager.setOuterBackgroundFill(stepsBackgroundColorFillPreference.isChecked());
        featureManager.setInnerColor(batteryColorPreference.getColor());
    }

    @Override
    public void updatePreferences() {
        setTitleResource(getActivity(), R.string.title_widget_configuration);
        setTitleFromId(getActivity(), R.string.app_name);
    }

    @Override
    public void onPreferencesReady() {
        (textColorPreference = findPreferenceByKey(ColorPreference.class, "text_color")).setColor(featureManager.getTextColor());

        textModePreference = findPreferenceByKey(ListPreference.class, "text_mode");
        // Without premium only the basic modes are offered; modes 3 and 4 fall back to a basic one
        if (!Purchases.isPremium()) {
            // The entry values are set to the displayed labels, so the preference's value is a
            // label string and not an index.
            textModePreference.setEntries(Utils.getStrings(getActivity(), WidgetSettings.MODES_WITHOUT_NONE_NO_HEART_RATE));
            ListPreference listPreference = textModePreference;
            listPreference.setEntryValues(listPreference.getEntries());

            if (featureManager.getTextMode() == 3 || featureManager.getTextMode() == 4)
                featureManager.setTextMode(1);
        } else {
            textModePreference.setEntries(Utils.getStrings(getActivity(), WidgetSettings.MODES_WITHOUT_NONE));
            ListPreference listPreference = textModePreference;
            listPreference.setEntryValues(listPreference.getEntries());
        }

        textModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The mode is stored as the label's position in the full MODES_WITH_NONE list, not
                // its position among the shown entries, so an index means the same thing whether
                // or not the list is reduced. For example, a label at position 2 of
                // MODES_WITH_NONE stores 2, and a label missing from that list stores -1.
                featureManager.setTextMode(Arrays.asList(Utils.getStrings(getActivity(), WidgetSettings.MODES_WITH_NONE)).indexOf(newValue.toString()));
                return true;
            }
        });
        ListPreference textPreference = textModePreference;
        FragmentActivity activity = getActivity();
        int[] modeValues = WidgetSettings.MODES_WITH_NONE;
        // Maps the stored index back to its label in MODES_WITH_NONE; get throws if the index is
        // -1 or past the end of the list.
        textPreference.setValue(Arrays.asList(Utils.getStrings(activity, modeValues)).get(featureManager.getTextMode()).toString());
        Preference.OnPreferenceChangeListener textModeListener = textModePreference.getOnPreferenceChangeListener();
        ListPreference changedTextPreference = textModePreference;
        // Calls the listener directly with the label just set, so the index goes back into the
        // settings by the same path a user change takes.
        textModeListener.onPreferenceChange(changedTextPreference, changedTextPreference.getValue());

        subtextModePreference = findPreferenceByKey(ListPreference.class, "subtext_mode");
        if (!Purchases.isPremium()) {

            subtextModePreference.setEntries(Utils.getStrings(getActivity(), WidgetSettings.MODES_WITH_NONE_NO_HEART_RATE));
            ListPreference listPreference = subtextModePreference;
            listPreference.setEntryValues(listPreference.getEntries());

            // Unlike the text mode, which falls back to 1, a stored subtext mode of 3 or 4 falls
            // back to 0.
            if (featureManager.getSubtextMode() == 3 || featureManager.getSubtextMode() == 4)
                featureManager.setSubtextMode(0);
        } else {
            // For premium users the subtext offers the full MODES_WITH_NONE list through
            // modeValues, while the text mode uses MODES_WITHOUT_NONE.
            subtextModePreference.setEntries(Utils.getStrings(getActivity(), modeValues));
            ListPreference listPreference = subtextModePreference;
            listPreference.setEntryValues(listPreference.getEntries());
        }

        subtextModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                featureManager.setSubtextMode(Arrays.asList(Utils.getStrings(getActivity(), WidgetSettings.MODES_WITH_NONE)).indexOf(newValue.toString()));
                return true;
            }
        });
        // Same index-to-label lookup as for the text mode, with the same risk of throwing on an
        // index outside the list.
        subtextModePreference.setValue(Arrays.asList(Utils.getStrings(getActivity(), modeValues)).get(featureManager.getSubtextMode()).toString());
        Preference.OnPreferenceChangeListener listener = subtextModePreference.getOnPreferenceChangeListener();
        ListPreference subtextPreference = subtextModePreference;
        // Runs the subtext listener on the current label so the derived index is stored again.
        listener.onPreferenceChange(subtextPreference, subtextPreference.getValue());

        (stepsColorPreference = findPreferenceByKey(ColorPreference.class, "steps_color")).setColor(featureManager.getOuterColor());
        (stepsBackgroundColorPreference = findPreferenceByKey(ColorPreference.class, "steps_background_color")).setColor(featureManager.getOuterBackgroundColor());
        (stepsBackgroundColorFillPreference = findPreferenceByKey(SwitchEditTextPreference.class, "steps_background_color_fill")).setChecked(featureManager.isOuterBackgroundFill());
        // A click opens the transparency dialog only while the switch is checked; either way it
        // returns true.
        stepsBackgroundColorFillPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (stepsBackgroundColorFillPreference.isChecked()) {
                    // The dialog starts with the current transparency, and input type 2 is
                    // Android's number class.
                    stepsBackgroundColorFillPreference.showDialog(String.valueOf(featureManager.getOuterBackgroundTransparency()),
                            0,
                            new SwitchEditTextPreference.ItemHolder() {
                                @Override
                                public boolean validate(SwitchEditTextPreference preference, String text) {
                                    // Transparency is accepted as a percentage from 0 to 100
                                    if (TextUtil.isIntDigits(text)) {
                                        // For example, "50" passes the range check, sets the
                                        // on-summary with "50%" and stores 50, while "150" falls
                                        // through to the error toast.
                                        int intValue = Integer.valueOf(text);
                                        if (intValue >= 0 && intValue <= 100) {
                                            stepsBackgroundColorFillPreference.setSummaryOn(getResources()
                                                    .getString(R.string.widget_steps_background_color_fill_summary_on, intValue + "%"));
                                            featureManager.setOuterBackgroundTransparency(intValue);
                                            return true;
                                        }
                                    }
                                    // Reached for text that is not all digits or for a value
                                    // outside 0 to 100; returning false rejects the entry.
                                    Toaster.showToast(getActivity(), R.string.widget_steps_background_color_fill_transparency_error, true);
                                    return false;
                                }
                            }).setInputType(2)
                            .show();
                }
                return true;
            }
        });
        // Sets the on-summary when the screen loads, so it shows the stored transparency before
        // any dialog edit.
        stepsBackgroundColorFillPreference.setSummaryOn(getResources()
                .getString(R.string.widget_steps_background_color_fill_summary_on,
                        featureManager.getOuterBackgroundTransparency() + "%"));
        (batteryColorPreference = findPreferenceByKey(ColorPreference.class, "battery_color")).setColor(featureManager.getInnerColor());
    }
}
