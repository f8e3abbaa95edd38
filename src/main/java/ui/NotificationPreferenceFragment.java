package ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

@SuppressLint("ValidFragment")
public class NotificationPreferenceFragment extends base.ActionType {

    private int preferencesResId;
    private String preferenceKey;
    private Preference.OnPreferenceClickListener clickListener;
    private PreferenceScreen preferenceScreen;

    /**
     * Configures an inflated screen: preferencesResId is the XML resource id, preferenceKey the key of the
     * preference that receives the click listener.
     */
    public NotificationPreferenceFragment(int preferencesResId, String preferenceKey, Preference.OnPreferenceClickListener clickListener) {
        this.preferencesResId = preferencesResId;
        this.preferenceKey = preferenceKey;
        this.clickListener = clickListener;
    }

    /**
     * Uses a prebuilt screen. preferenceKey stays null here, so setTitle does nothing.
     */
    public NotificationPreferenceFragment(PreferenceScreen preferenceScreen) {
        this.preferenceScreen = preferenceScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use the given screen, otherwise inflate the resource and hook up the click listener
        if (preferenceScreen != null) {
            setPreferenceScreen(preferenceScreen);
        } else {
            addPreferencesFromResource(preferencesResId);
            // The listener is attached only when the key, the listener and the found preference
            // are all non-null.
            if (preferenceKey != null && clickListener != null) {
                final Preference preference = findPreference(preferenceKey);
                if (preference != null) {
                    preference.setOnPreferenceClickListener(clickListener);
                }
            }
        }
    }

    /**
     * Does nothing when no key was given or no preference matches it.
     */
    public void setTitle(CharSequence title) {
        if (preferenceKey != null) {
            final Preference preference = findPreference(preferenceKey);
            if (preference != null) {
                preference.setTitle(title);
            }
        }
    }
}
