/*
 * Lets the user set heart-rate alarm thresholds through switch preferences that carry a text
 * value. applyHeartRateSetting either opens a numeric dialog, prefilled with the stored value and
 * checked by a validator, or marks the given settings object as not saved. Both paths then enable
 * buttonPreference only while serviceUuidF or store is checked.
 */
package settings;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

public class HeartRateSettings extends BasePreferenceFragment {

    /**
     * serviceUuidF and store are the two switches whose checked state decides whether
     * buttonPreference is enabled.
     */
    private SwitchEditTextPreference serviceUuidF;
    private SwitchEditTextPreference store;
    private SwitchPreference buttonPreference;

    // When the switch is on, asks for a heart rate value between 30 and 220; otherwise turns the setting off.
    private boolean applyHeartRateSetting(final SwitchEditTextPreference preference, final int messageTemplateId, final HeartRateAlarms.MiBandSettings miBandSettings, final boolean saveHeartRateSetting) {

        if (preference.isChecked()) {
            preference.setText(String.valueOf(miBandSettings.getHeartRateValue()), 0, new SwitchEditTextPreference.TextValidator() {
                @Override
                public boolean validate(final SwitchEditTextPreference preference, String input) {

                    // Non-numeric or out-of-range text falls through to the generic error below
                    // and keeps the dialog input rejected.
                    if (StringChecks.isNumeric(input)) {
                        int input0 = Integer.valueOf(input);

                        if (input0 >= 30 && input0 <= 220) {
                            // With the flag true, the value must not be below an enabled low
                            // alarm; for example, 45 against a low alarm of 50 is rejected here.
                            if (saveHeartRateSetting && featureManager.getLowAlarm().isEnabled() && input0 < featureManager.getLowAlarm().getHeartRateValue()) {
                                UiMessages.showError(getRootView(), getHostActivity().getString(R.string.heart_rate_invalid_high_value, featureManager.getLowAlarm().getHeartRateValue()), true);
                                return false;
                            }

                            // With the flag false, the value must not exceed an enabled high
                            // alarm, so the two thresholds cannot cross.
                            if (!saveHeartRateSetting && featureManager.getHighAlarm().isEnabled() && input0 > featureManager.getHighAlarm().getHeartRateValue()) {
                                UiMessages.showError(getRootView(), getHostActivity().getString(R.string.heart_rate_invalid_low_value, featureManager.getHighAlarm().getHeartRateValue()), true);
                                return false;
                            }

                            preference.setSummary(getHostActivity().getString(messageTemplateId, input0));

                            miBandSettings.setSaved(true);
                            miBandSettings.storeHeartRate(input0);
                            // Recomputed after storing, because the button depends on either
                            // switch being on.
                            HeartRateSettings.this.buttonPreference.setEnabled(serviceUuidF.isChecked() || store.isChecked());
                            updateSummary(new DialogBuilder(miBandSettings).setTitle(preference.getTitle()));

                            return true;
                        }
                    }

                    UiMessages.showError(getRootView(), R.string.heart_rate_invalid_value, true);

                    return false;
                }
            }).setMaxLength(3).setPositiveButton().show();
        } else {
            miBandSettings.setSaved(false);
            HeartRateSettings.this.buttonPreference.setEnabled(serviceUuidF.isChecked() || store.isChecked());
        }

        // Returns true whether or not a value is later accepted; acceptance is decided inside the
        // validator.
        return true;
    }

}
