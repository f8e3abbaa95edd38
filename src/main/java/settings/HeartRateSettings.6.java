/*
 * Settings screen for heart rate: on start it refreshes and connects the heart-rate manager for
 * the active device, if there is one, and it drops the text-to-speech checkbox when that feature
 * is unavailable.
 */
package settings;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;

public class HeartRateSettings extends BasePreferenceFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getActiveDevice() != null) {
            HeartRateManager.refresh(getActiveDevice())
                    .connect();
        }
    }

    @Override
    public void configurePreferences(PreferenceScreen preferenceScreen) {
        super.configurePreferences(preferenceScreen);
        if (!FeatureFlags.isTextToSpeechAvailable()) {
            Preference ttsPref = findPreferenceByType(CheckBoxPreference.class, "text_to_speech");
            // If no checkbox with this key is found, the screen is left unchanged.
            if (ttsPref != null) {
                preferenceScreen.removePreference(ttsPref);
            }
        }
    }
}
