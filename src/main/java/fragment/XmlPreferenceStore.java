/*
 * Adds the preferences of a given XML resource once the activity exists, and attaches one click
 * listener to the entry with the given key when that entry is present.
 */
package fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;

import base.ActionType;

/** The preferences shown under a screen (such as its "more info" entry), with one entry's click listener. */
@SuppressLint("ValidFragment")
public class XmlPreferenceStore extends ActionType {

    private final int xmlRes;
    private final String key;
    private final Preference.OnPreferenceClickListener listener;

    public XmlPreferenceStore(int xmlRes, String key, Preference.OnPreferenceClickListener listener) {
        this.xmlRes = xmlRes;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(xmlRes);
        // When the key is not in the resource, no listener is set.
        if (findPreference(key) != null)
            findPreference(key).setOnPreferenceClickListener(listener);
    }
}
