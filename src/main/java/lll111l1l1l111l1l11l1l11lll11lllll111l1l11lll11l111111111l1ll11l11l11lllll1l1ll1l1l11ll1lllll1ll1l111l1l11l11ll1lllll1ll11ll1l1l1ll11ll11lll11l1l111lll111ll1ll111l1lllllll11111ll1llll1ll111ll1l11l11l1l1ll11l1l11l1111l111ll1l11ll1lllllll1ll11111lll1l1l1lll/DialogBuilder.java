/*
 * Transfers the state of up to nine preference widgets into the settings object held by
 * BasePreferenceFragment. One method reads each widget in turn and calls the matching setter,
 * skipping any widget reference that is null. Some steps read back values already stored in the
 * settings, so the list and checkbox results depend on earlier state.
 */
package lll111l1l1l111l1l11l1l11lll11lllll111l1l11lll11l111111111l1ll11l11l11lllll1l1ll1l1l11ll1lllll1ll1l111l1l11l11ll1lllll1ll11ll1l1l1ll11ll11lll11l1l111lll111ll1ll111l1lllllll11111ll1llll1ll111ll1l11l11l1l1ll11l1l11l1111l111ll1l11ll1lllllll1ll11111lll1l1l1lll;

import android.annotation.SuppressLint;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import net.xpece.android.support.preference.TwoStatePreference;

@SuppressLint("ValidFragment")
public class DialogBuilder extends BasePreferenceFragment {
    /**
     * Each of these fields may be null, and every read in onCreatePreferences checks for that
     * first.
     */
    private SwitchPreference switchPreference;
    private EditTextPreference firstNumberPreference;
    private ListPreference listPreference;
    private SwitchEditTextPreference firstSwitchTextPreference;
    private EditTextPreference thirdNumberPreference;
    private CheckBoxPreference valueCheckBoxPreference;
    private SwitchEditTextPreference secondSwitchTextPreference;
    private EditTextPreference secondNumberPreference;
    private CheckBoxPreference enabledCheckBoxPreference;

    // Copies the current preference values into the settings model.
    @Override
    public void onCreatePreferences() {
        Settings settings = this.settings;
        TwoStatePreference switchPreference = this.switchPreference;
        // A missing switch counts as enabled, so the setting becomes true when the field is null.
        settings.setSwitchEnabled(switchPreference == null || switchPreference.isChecked());

        TwoStatePreference firstSwitchTextPreference = this.firstSwitchTextPreference;
        if (firstSwitchTextPreference != null) {
            this.settings.setSwitchTextEnabled(firstSwitchTextPreference.isChecked());
        }

        // The list widget is only checked for presence; the values compared below all come from
        // the settings.
        if (listPreference != null) {
            // In mode 0 the current value becomes the default. In any other mode, the offset is
            // reset to 0 only when the value equals the upper value.
            if (this.settings.getListMode() == 0) {
                Settings listSettings = this.settings;
                listSettings.setListDefault(listSettings.getListValue());
            } else if (this.settings.getListValue() == this.settings.getListUpperValue()) {
                this.settings.setListOffset(0);
            }
        }

        TextInputPreference firstNumberPreference = this.firstNumberPreference;
        if (firstNumberPreference != null) {
            // Empty or non-numeric text is skipped and the previous number is kept.
            try { this.settings.setFirstNumber(Integer.valueOf(firstNumberPreference.getText())); } catch (NumberFormatException ignored) { }
        }

        TextInputPreference secondNumberPreference = this.secondNumberPreference;
        if (secondNumberPreference != null) {
            try { this.settings.setSecondNumber(Integer.valueOf(secondNumberPreference.getText())); } catch (NumberFormatException ignored) { }
        }

        TextInputPreference thirdNumberPreference = this.thirdNumberPreference;
        if (thirdNumberPreference != null) {
            try { this.settings.setThirdNumber(Integer.valueOf(thirdNumberPreference.getText())); } catch (NumberFormatException ignored) { }
        }

        TwoStatePreference enabledCheckBoxPreference = this.enabledCheckBoxPreference;
        if (enabledCheckBoxPreference != null) {
            this.settings.setCheckBoxEnabled(enabledCheckBoxPreference.isChecked());
        }

        TwoStatePreference valueCheckBoxPreference = this.valueCheckBoxPreference;
        if (valueCheckBoxPreference != null) {
            // Unchecked always stores 0. Checked replaces a stored 0 with -2 and keeps any other
            // value, so a stored 5 stays 5.
            if (!valueCheckBoxPreference.isChecked()) {
                this.settings.setCheckBoxValue(0);
            } else if (this.settings.getCheckBoxValue() == 0) {
                this.settings.setCheckBoxValue(-2);
            }
        }

        TwoStatePreference secondSwitchTextPreference = this.secondSwitchTextPreference;
        // A checked widget leaves the stored switch text unchanged.
        if (secondSwitchTextPreference != null
                && !secondSwitchTextPreference.isChecked()) {
            this.settings.setSwitchText(null);
        }
    }
}
