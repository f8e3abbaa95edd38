package ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

@SuppressLint("ValidFragment")
public class NotificationPreferenceFragment extends base.ActionType {

    private int earlyBird;
    private String BLACK_ICONS;
    private Preference.OnPreferenceClickListener adapter;
    private PreferenceScreen heartRateNotification;

    /**
     * Configures an inflated screen: earlyBird is the XML resource id, BLACK_ICONS the key of the
     * preference that receives the click listener.
     */
    public NotificationPreferenceFragment(int earlyBird, String BLACK_ICONS, Preference.OnPreferenceClickListener adapter) {
        this.earlyBird = earlyBird;
        this.BLACK_ICONS = BLACK_ICONS;
        this.adapter = adapter;
    }

    /**
     * Uses a prebuilt screen. BLACK_ICONS stays null here, so setTitle does nothing.
     */
    public NotificationPreferenceFragment(PreferenceScreen heartRateNotification) {
        this.heartRateNotification = heartRateNotification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use the given screen, otherwise inflate the resource and hook up the click listener
        if (heartRateNotification != null) {
            setPreferenceScreen(heartRateNotification);
        } else {
            addPreferencesFromResource(earlyBird);
            // The listener is attached only when the key, the listener and the found preference
            // are all non-null.
            if (BLACK_ICONS != null && adapter != null) {
                final Preference preference = findPreference(BLACK_ICONS);
                if (preference != null) {
                    preference.setOnPreferenceClickListener(adapter);
                }
            }
        }
    }

    /**
     * Does nothing when no key was given or no preference matches it.
     */
    public void setTitle(CharSequence title) {
        if (BLACK_ICONS != null) {
            final Preference preference = findPreference(BLACK_ICONS);
            if (preference != null) {
                preference.setTitle(title);
            }
        }
    }
}
