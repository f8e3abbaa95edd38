/*
 * Creates a framework PreferenceManager through its non-public (Activity, int) constructor, then
 * drives it from this support fragment's lifecycle. The preferences show in a plain ListView that
 * the fragment builds itself. A screen is bound to that list both when it is set and once the view
 * exists, so the order of those two steps does not matter. Every reflective failure, whether
 * finding or invoking a member, becomes an IllegalStateException.
 */
package base;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support-library fragment that shows a screen of android.preference preferences in a list.
 * The framework's PreferenceManager does the work; its members that only the framework's own
 * PreferenceFragment may call are reached by reflection.
 */
public abstract class ActionType extends Fragment {

    private PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            // This needs the host activity, so it runs in onCreate. All later calls go to this
            // manager, so none of them may come before onCreate.
            preferenceManager = constructor.newInstance(getActivity(), 100);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // getListView finds the list by this id, so binding in onViewCreated and
        // setPreferenceScreen depends on it.
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceScreen screen = getPreferenceScreen();
        // A screen set before the view existed was not bound then, since getListView returned
        // null, so it is bound here.
        if (screen != null && getListView() != null)
            screen.bind(getListView());
    }

    @Override
    public void onStop() {
        super.onStop();
        call("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call("dispatchActivityDestroy", new Class<?>[0]);
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // Inflates into the current screen, which is null on first use, and installs the result
        // through setPreferenceScreen so it is bound too.
        setPreferenceScreen((PreferenceScreen) call("inflateFromResource",
                new Class<?>[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen()));
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        call("setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        if (screen != null && getListView() != null)
            screen.bind(getListView());
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    public Preference findPreference(CharSequence key) {
        return getPreferenceScreen() == null ? null : getPreferenceScreen().findPreference(key);
    }

    public ListView getListView() {
        return getView() == null ? null : (ListView) getView().findViewById(android.R.id.list);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod matches the exact parameter types, so each caller passes them even
            // when there are none.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
