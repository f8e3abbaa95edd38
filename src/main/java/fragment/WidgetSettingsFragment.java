package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ColorPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;

import java.util.Arrays;

import util.ToastUtils;
import util.Utils;

import preferences.BaseListPreference;

import base.BasePreferenceFragment;

import core.Settings;

/**
 * The only constructor takes a FeatureManager, so this fragment must always be created with one
 * and cannot be rebuilt through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class WidgetSettingsFragment extends BasePreferenceFragment {

    private FeatureManager featureManager;

    private ColorPreference textColorPreference;
    private ColorPreference batteryColorPreference;
    private ColorPreference stepsColorPreference;
    private ColorPreference stepsBackgroundColorPreference;
    private ListPreference textModePreference;
    private ListPreference subtextModePreference;
    private SwitchEditTextPreference stepsBackgroundColorFillPreference;

    public WidgetSettingsFragment(FeatureManager fm) {
        featureManager = fm;
    }

    @Override
    public int getContentViewId() {
        return android.R.id.content;
    }

    @Override
    public int getPreferencesXml() {
        return R.xml.fragment_widget;
    }

    @Override
    public void savePreferences() {
        // Only the colours and the fill switch are saved here; both modes and the fill
        // transparency are written to featureManager as soon as they change.
        featureManager.setTextColor(textColorPreference.getColor());
        featureManager.setStepsColor(stepsColorPreference.getColor());
        featureManager.setStepsBackgroundColor(stepsBackgroundColorPreference.getColor());
        featureManager.setStepsBackgroundColorFill(stepsBackgroundColorFillPreference.isSwitchChecked());
        featureManager.setBatteryColor(batteryColorPreference.getColor());
    }

    @Override
    public void onCreatePreferences() {
        super.onCreatePreferences();
        setTitle(getActivity(), R.string.title_widget_configuration);
        setSubtitle(getActivity(), R.string.app_name);
    }

    @Override
    public void onCreatePreferencesAfter() {
        (textColorPreference = findPreference(ColorPreference.class, "text_color")).setColor(featureManager.getTextColor());

        textModePreference = findPreference(ListPreference.class, "text_mode");
        // Without premium only the basic modes are offered; modes 3 and 4 fall back to a basic one
        if (!Settings.getInstance().isPremium()) {
            textModePreference.setEntryLabels(Utils.getStrings(getActivity(), FeatureManager.TEXT_MODE_ENTRIES_BASIC));
            BaseListPreference listPreference = textModePreference;
            // The entry keys are the labels themselves, so the selected value is the displayed
            // string.
            listPreference.setEntryKeys(listPreference.getEntryLabels());

            if (featureManager.getTextMode() == 3 || featureManager.getTextMode() == 4)
                featureManager.setTextMode(1);
        } else {
            textModePreference.setEntryLabels(Utils.getStrings(getActivity(), FeatureManager.TEXT_MODE_ENTRIES));
            BaseListPreference listPreference = textModePreference;
            listPreference.setEntryKeys(listPreference.getEntryLabels());
        }

        textModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Maps the chosen string back to its position in MODE_VALUES, so the third string
                // stores mode 2; a string not in that list stores -1.
                featureManager.setTextMode(Arrays.asList(Utils.getStrings(getActivity(), FeatureManager.MODE_VALUES)).indexOf(newValue.toString()));
                return true;
            }
        });
        BaseListPreference textPreference = textModePreference;
        FragmentActivity activity = getActivity();
        int[] modeValues = FeatureManager.MODE_VALUES;
        // The stored text mode is used directly as an index into the MODE_VALUES strings, so it
        // must lie between 0 and that list's length minus one.
        textPreference.setSelectedValue(Arrays.asList(Utils.getStrings(activity, modeValues)).get(featureManager.getTextMode()).toString());
        Preference.OnPreferenceChangeListener textModeListener = textModePreference.getOnPreferenceChangeListener();
        BaseListPreference changedTextPreference = textModePreference;
        // Running the listener by hand writes the restored selection back into featureManager, so
        // a mode changed by the fallback above is stored as well.
        textModeListener.onPreferenceChange(changedTextPreference, changedTextPreference.getSelectedValue());

        subtextModePreference = findPreference(ListPreference.class, "subtext_mode");
        // The same premium gating applies to the subtext, but here modes 3 and 4 fall back to mode
        // 0 instead of 1.
        if (!Settings.getInstance().isPremium()) {

            subtextModePreference.setEntryLabels(Utils.getStrings(getActivity(), FeatureManager.SUBTEXT_MODE_ENTRIES_BASIC));
            BaseListPreference listPreference = subtextModePreference;
            listPreference.setEntryKeys(listPreference.getEntryLabels());

            if (featureManager.getSubtextMode() == 3 || featureManager.getSubtextMode() == 4)
                featureManager.setSubtextMode(0);
        } else {
            subtextModePreference.setEntryLabels(Utils.getStrings(getActivity(), modeValues));
            BaseListPreference listPreference = subtextModePreference;
            listPreference.setEntryKeys(listPreference.getEntryLabels());
        }

        subtextModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                featureManager.setSubtextMode(Arrays.asList(Utils.getStrings(getActivity(), FeatureManager.MODE_VALUES)).indexOf(newValue.toString()));
                return true;
            }
        });
        // The stored subtext mode indexes the MODE_VALUES strings, so it must be within that
        // list's range.
        subtextModePreference.setSelectedValue(Arrays.asList(Utils.getStrings(getActivity(), modeValues)).get(featureManager.getSubtextMode()).toString());
        Preference.OnPreferenceChangeListener listener = subtextModePreference.getOnPreferenceChangeListener();
        BaseListPreference subtextPreference = subtextModePreference;
        listener.onPreferenceChange(subtextPreference, subtextPreference.getSelectedValue());

        (stepsColorPreference = findPreference(ColorPreference.class, "steps_color")).setColor(featureManager.getStepsColor());
        (stepsBackgroundColorPreference = findPreference(ColorPreference.class, "steps_background_color")).setColor(featureManager.getStepsBackgroundColor());
        (stepsBackgroundColorFillPreference = findPreference(SwitchEditTextPreference.class, "steps_background_color_fill")).setSwitchChecked(featureManager.isStepsBackgroundColorFill());
        // The transparency dialog opens only while the fill switch is on; the click is reported as
        // handled either way.
        stepsBackgroundColorFillPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (stepsBackgroundColorFillPreference.isSwitchChecked()) {
                    // The dialog starts with the currently stored transparency.
                    stepsBackgroundColorFillPreference.createEditDialog(String.valueOf(featureManager.getStepsBackgroundColorFillTransparency()),
                            0,
                            new SwitchEditTextPreference.OnTextEnteredListener() {
                                @Override
                                public boolean onTextEntered(SwitchEditTextPreference preference, String text) {
                                    // Transparency is accepted as a percentage from 0 to 100
                                    if (Utils.isInteger(text)) {
                                        int intValue = Integer.valueOf(text);
                                        // Both ends are accepted, so 0 and 100 are valid and 101
                                        // or -1 are rejected.
                                        if (intValue >= 0 && intValue <= 100) {
                                            stepsBackgroundColorFillPreference.setSummaryOn(getResources()
                                                    .getString(R.string.widget_steps_background_color_fill_summary_on, intValue + "%"));
                                            featureManager.setStepsBackgroundColorFillTransparency(intValue);
                                            return true;
                                        }
                                    }
                                    // Non-numeric or out-of-range input leaves the stored
                                    // transparency unchanged and reports the error.
                                    ToastUtils.show(getActivity(), R.string.widget_steps_background_color_fill_transparency_error, true);
                                    return false;
                                }
                            }).setInputType(2)
                            .create()
                            .show();
                }
                return true;
            }
        });
        // The summary shows the stored transparency at startup, so a value of 40 appears as "40%".
        stepsBackgroundColorFillPreference.setSummaryOn(getResources()
                .getString(R.string.widget_steps_background_color_fill_summary_on,
                        featureManager.getStepsBackgroundColorFillTransparency() + "%"));
        (batteryColorPreference = findPreference(ColorPreference.class, "battery_color")).setColor(featureManager.getBatteryColor());
    }
}
