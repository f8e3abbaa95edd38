/*
 * Preference fragment whose change listener first forwards each edit, then decides whether
 * textPreference should be bound in the config's settings. It reads one switch and three numeric
 * text fields, counting any null field as matching its default. It swaps in the incoming value for
 * whichever field is changing. It calls bind or clear, followed by apply, only when the bound
 * state must flip.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

@SuppressLint("ValidFragment")
public class DialogBuilder extends BasePreferenceFragment {
    private SwitchPreference numericIconIds;
    private EditTextPreference helper;
    private EditTextPreference REQUEST_CODE;
    private EditTextPreference store;
    private CheckBoxPreference buttonPreference;

    private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            notifyPreferenceChanged(preference, newValue);

            if (textPreference != null) {
                boolean flanding = numericIconIds == null || numericIconIds.isChecked();

                // Example: with the switch on, helper at 3, store at 500 and REQUEST_CODE at 200,
                // flag alone is false, so binding happens unless PrefUtil reports valid.
                boolean flag = helper == null || isNumber(helper.getText(), 2);
                boolean ffield = store == null || isNumber(store.getText(), 500);
                boolean fkernel = REQUEST_CODE == null || isNumber(REQUEST_CODE.getText(), 200);

                // The preference being changed still holds its old value, so take the new one
                if (numericIconIds != null && preference == numericIconIds) {
                    flanding = ((Boolean) newValue).booleanValue();
                }

                if (helper != null && preference == helper) {
                    flag = isNumber(newValue, 2);
                }
                if (store != null && preference == store) {
                    ffield = isNumber(newValue, 500);
                }
                if (REQUEST_CODE != null && preference == REQUEST_CODE) {
                    fkernel = isNumber(newValue, 200);
                }

                Settings settings;
                // Bind while the switch is on and any value differs from its default, unbind otherwise
                if (flanding && !(flag && ffield && fkernel) && !PrefUtil.getInstance().isValid()) {
                    // Already bound means no flip is needed, so return before apply runs.
                    if (!(textPreference.isBound())) {
                        settings = getConfig().getSettings().bind(textPreference);
                    } else {
                        return true;
                    }
                } else if (textPreference.isBound()) {
                    settings = getConfig().getSettings().clear(textPreference);
                } else {
                    return true;
                }

                settings.apply();
            }
            // Returning true lets the preference store the new value whatever the binding outcome.
            return true;
        }
    };

    private SettingsHolder pendingSettings;

    private static boolean isNumber(Object text, int value) {
        try {
            return Integer.parseInt(String.valueOf(text)) == value;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
