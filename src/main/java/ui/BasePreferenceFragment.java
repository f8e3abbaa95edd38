package ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.plugin.PluginActivity;
import dialog.DialogBuilder;

/**
 * An edit screen of the automation plug-in (in PluginActivity), on the app's preference screen
 * base. Its screens name the base's steps in two ways; both lead to the same steps.
 */
public abstract class BasePreferenceFragment extends fragment.BasePreferenceFragment {

    /** The screen's preferences (R.xml), under either name. */
    public int getPreferencesResId() {
        return 0;
    }

    public int getPreferenceXmlResId() {
        return getPreferencesResId();
    }

    @Override
    public int getPreferencesResource() {
        return getPreferenceXmlResId();
    }

    /** Where the screen and the screens it opens go. */
    public int getContainerId() {
        return android.R.id.content;
    }

    public int getRootViewId() {
        return getContainerId();
    }

    @Override
    public int getFragmentContainerId() {
        return getRootViewId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreatePreferences(getPreferenceScreen());
    }

    /** Removes what the band can't do, once the preferences are loaded. */
    public void onCreatePreferences(PreferenceScreen preferenceScreen) {
        filterPreferences(preferenceScreen);
    }

    public void filterPreferences(PreferenceScreen preferenceScreen) {
    }

    @Override
    public void onPreferencesReady() {
        markInitialized();
        setupActionBar();
        onViewCreated();
    }

    /** Finds the preferences and sets their listeners. */
    public void onViewCreated() {
        initPreferences();
    }

    public void initPreferences() {
    }

    @Override
    public void updatePreferences() {
        onPostSetup();
    }

    public void onPostSetup() {
        refreshSummaries();
    }

    public void refreshSummaries() {
    }

    public void setupActionBar() {
    }

    /** The activity's toolbar, when it has one. */
    public Toolbar getToolbar() {
        View toolbar = getActivity() == null ? null : getActivity().findViewById(R.id.toolbar);
        return toolbar instanceof Toolbar ? (Toolbar) toolbar : null;
    }

    public void setActivityTitle(Activity activity, int resId) {
        setTitleResource(activity, resId);
    }

    public <T extends Preference> T findPreference(Class<T> expectedClass, String key) {
        return findPreferenceByKey(expectedClass, key);
    }

    public <T extends Preference> T findPreferenceOf(Class<T> expectedClass, String key) {
        return findPreferenceByKey(expectedClass, key);
    }

    public void removePreference(String categoryKey, String key) {
        removePreferencesFromCategory(categoryKey, key);
    }

    public void removePreference(PreferenceScreen preferenceScreen, String key) {
        removePreferences(preferenceScreen, key);
    }

    public void showFragment(int containerId, Fragment fragment) {
        replaceFragment(containerId, fragment);
    }

    public String resolveString(int resId) {
        return getString(resId);
    }

    /** Hands what was picked to the automation app and closes the edit screen. */
    public void finishWithResult() {
        if (getActivity() instanceof PluginActivity)
            ((PluginActivity) getActivity()).finishWithResult(this);
    }

    public void saveState() {
        finishWithResult();
    }

    /** The activity that the result goes back from. */
    public Activity getResultTarget() {
        return getActivity();
    }

    /** A text to tell of the result; none until something is picked. */
    public String getResultText() {
        return null;
    }

    public void showMessage(String text, int titleRes) {
        if (text != null && !text.isEmpty() && getActivity() != null)
            new DialogBuilder.Builder(getActivity()).setTitle(titleRes).setMessage(text).setPositiveButton(R.string.ok).show();
    }

    public void clearCachedState() {
    }

    /** Back was pressed on the edit screen. */
    public void onBackPressed() {
    }
}
