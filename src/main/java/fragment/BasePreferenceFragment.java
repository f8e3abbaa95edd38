package fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationDrawer;

import base.ActionType;
import ui.TabPage;

import com.github.clans.fab.FloatingActionMenu;

import util.ViewUtils;

import android.support.v4.util.ArrayMap;

public abstract class BasePreferenceFragment
        extends ActionType
        implements PreferenceHost, TabPage {

    //preferences with their summary formats
    private ArrayMap<Preference, CharSequence> summaries = new ArrayMap<>();

    //title of this fragment
    private String title;

    //text handed to the action bar by setSubtitle
    private String subtitle;

    //set by markInitialized, skips onPreferencesReady() in onStart()
    private boolean initialized = false;

    //as a page of a tab screen: its tab's title and icon, an icon-only tab, the floating menu shown
    private int tabTitleRes;
    private int tabIconRes;
    private boolean titleHidden;
    private boolean menuShown;

    public BasePreferenceFragment() {
    }

    /** A settings screen that is a page of a tab screen. */
    public BasePreferenceFragment(int tabTitleRes, int tabIconRes, boolean titleHidden, boolean menuShown) {
        this.tabTitleRes = tabTitleRes;
        this.tabIconRes = tabIconRes;
        this.titleHidden = titleHidden;
        this.menuShown = menuShown;
    }

    @Override
    public int getTabTitleRes() {
        return tabTitleRes;
    }

    @Override
    public int getTabIconRes() {
        return tabIconRes;
    }

    @Override
    public boolean isTitleHidden() {
        return titleHidden;
    }

    @Override
    public boolean getTabCountEnabled() {
        return menuShown;
    }

    @Override
    public int getAnimationDelay() {
        return 40;
    }

    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
        menu.removeAllMenuButtons();
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu menu) {
    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageUnselected() {
    }

    @Override
    public void setBackStackActive(boolean active) {
    }

    /**
     * Screen precedence: a non-null createPreferenceScreen() wins and no resource is loaded.
     * getPreferencesResources() is read only when getPreferencesResource() is non-zero, so extra
     * resources next to a main resource of 0 are never added.
     */
    private void setupPreferences() {
        PreferenceScreen screen = createPreferenceScreen();
        if (screen != null) {
            setPreferenceScreen(screen);
        } else {
            if (getPreferencesResource() != 0) {
                addPreferencesFromResource(getPreferencesResource());
                //add preferences from resources too
                int[] resourcesArray = getPreferencesResources();
                if (resourcesArray != null && resourcesArray.length > 0) {
                    for (int resource : resourcesArray) {
                        addPreferencesFromResource(resource);
                    }
                }
            }
        }
    }

    private String resolveTitle(boolean subtitle) {
        // Null manager, null list or zero count all give the app name before any index is
        // computed, so the n - 2 and n - 1 reads never see an empty list.
        if (getFragmentManager() == null || getFragmentManager().getFragments() == null || ViewUtils.countFragments(getFragmentManager()) == 0) {
            return getString(R.string.app_name);
        }
        // Any exception while reading the fragment list, such as an index gone stale between count
        // and get, falls back to the app name.
        try {
            //Pokud existuje fragment pod aktualnim, vezmi jeho titulek
            if (ViewUtils.countFragments(getFragmentManager()) > 1) {
                // With n fragments, index n - 2 is the entry just below the last one. For example,
                // with 3 fragments this reads index 1.
                Fragment actualFragment = getFragmentManager().getFragments().get(ViewUtils.countFragments(getFragmentManager()) - 2);
                //if the fragment below is the navigation drawer, use the last fragment instead
                if (actualFragment instanceof NavigationDrawer) {
                    // Same example: with 3 fragments this reads index 2, the last entry, whose
                    // title is used instead of the drawer's.
                    actualFragment = getFragmentManager().getFragments().get(ViewUtils.countFragments(getFragmentManager()) - 1);
                }
                if (actualFragment instanceof BasePreferenceFragment) {
                    // The flag picks which text is returned. Either can be null if that fragment
                    // never set it.
                    return subtitle ? ((BasePreferenceFragment) actualFragment).getEarlyBird() : ((BasePreferenceFragment) actualFragment).getTitle();
                } else {
                    return getActivity().getString(R.string.app_name);
                }
            } else {
                return getString(R.string.app_name);
            }
        } catch (Throwable ex) {
            return getString(R.string.app_name);
        }
    }

    @Override
    public boolean isDrawerAllowed() {
        return true;
    }

    public abstract void onPreferencesReady();

    /**
     * Called on resume and when the preferences are reset.
     */
    public abstract void updatePreferences();

    /**
     * Implement this, if you want to use only one PreferenceScreen in whole fragment. This will
     * override result of {@link #getPreferencesResource()}
     *
     * @return PreferenceScreen
     */
    public PreferenceScreen createPreferenceScreen() {
        return null;
    }

    /**
     * @return R.xml.xxxx resource
     */
    public abstract int getPreferencesResource();

    /**
     * If you want to have multiple preferences resources in one PreferenceFragment, provide them here
     *
     * @return array of R.xml.xxxx resources, null if there are none.
     */
    public int[] getPreferencesResources() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return resolveTitle(true);
    }

    public String getFallbackTitle() {
        return resolveTitle(false);
    }

    public BasePreferenceFragment setSubtitle(CharSequence subtitle) {
        // A null text is ignored and the previous text is kept, unlike setSubtitle(Context, String), which
        // stores null as given.
        if (subtitle != null) {
            this.subtitle = subtitle.toString();
        }
        return this;
    }

    /**
     * Sets the title of this Fragment and of the given Activity.
     *
     * @param title Title
     */
    public void setTitle(Context context, String title) {
        this.title = title;
        // The title is stored even when the context is not an Activity, in which case only the
        // window title is skipped.
        if (context != null && context instanceof Activity) {
            ((Activity) context).setTitle(title);
        }
    }

    /**
     * Set the title of Fragment by string resource identifier
     *
     * @param resId R.string.xxxx
     */
    public void setTitleResource(Context context, int resId) {
        // A null context stores an empty title.
        setTitle(context, context == null ? "" : context.getString(resId));
    }

    /**
     * @return Text set by {@link #setSubtitle(CharSequence)} or {@link #setSubtitle(Context, String)}, null if none
     */
    @Override
    public String getEarlyBird() {
        return subtitle;
    }

    /**
     * Stores the subtitle of this Fragment and hands it to the support action bar, if there is one.
     *
     * @param title Title
     */
    public void setSubtitle(Context context, String title) {
        subtitle = title;
        // The text is stored even when there is no support action bar to show it.
        if (getActionBar() != null) {
            getActionBar().setSubtitle(title);
        }
    }

    /**
     * Same as {@link #setSubtitle(Context, String)}, but with a string resource.
     *
     * @param resid R.string.xxxx
     */
    public void setTitleFromId(Context context, int resid) {
        // A null context stores an empty text.
        setSubtitle(context, context == null ? "" : context.getString(resid));
    }

    /**
     * This method takes summary of given Preference and checks whether it contains '%' character.
     * If yes, it then stores it in internal map and attaches {@link Preference.OnPreferenceChangeListener}
     * that will reformat it to stored format.
     *
     * @param preference Your Preference with summary format in {@link android.preference.Preference#getSummary()}, using '%' marks
     */
    public void rememberSummaryFormat(Preference preference) {
        // Only a summary containing '%' is kept, and it is stored as the format for later
        // String.format calls. Setting this listener replaces any change listener the preference
        // already had.
        if (preference != null && preference.getSummary() != null && preference.getSummary().toString().contains("%")) {
            summaries.put(preference, preference.getSummary());
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A null or blank value is rejected. Returning false keeps the preference from
                    // storing it, and the summary stays as it was.
                    if (o != null && !o.toString().trim().equals("")) {
                        try {
                            // The format is looked up at change time. For example, format "Every
                            // %s min" with value "5" gives "Every 5 min". A format that
                            // String.format cannot apply throws, and the summary is then left
                            // unchanged.
                            preference.setSummary(String.format(summaries.get(preference).toString(), o));
                        } catch (Throwable ex) {
                        }
                    } else {
                        return false;
                    }
                    // The value is accepted even if formatting failed above.
                    return true;
                }
            });
        }
    }

    /**
     * Calls {@link #rememberSummaryFormat(Preference)} for every preference of the PreferenceScreen,
     * including the direct children of its groups.
     */
    private void rememberAllSummaryFormats() {
        if (getPreferenceScreen() == null) {
            return;
        }
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference pref = getPreferenceScreen().getPreference(i);
            // Only one level is walked. Top-level groups do not have their own summary remembered.
            // A group nested inside a group is passed as a single preference, so its children are
            // not reached.
            if (pref instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) pref;
                for (int i2 = 0; i2 < group.getPreferenceCount(); i2++) {
                    rememberSummaryFormat(group.getPreference(i2));
                }
            } else {
                rememberSummaryFormat(pref);
            }
        }
    }

    /**
     * Fires the change listener of every remembered edit text preference with its current text.
     */
    public void notifyAllPreferenceChanged() {
        for (int i = 0; i < summaries.size(); i++) {
            Preference pref = summaries.keyAt(i);
            if (pref != null && pref.getOnPreferenceChangeListener() != null) {
                // Only the two EditTextPreference types are re-fired, with their current text.
                // Other remembered preferences are reformatted only when their value changes.
                if (pref instanceof EditTextPreference) {
                    // A null or blank text makes the listener return false, and the summary is
                    // left as it was.
                    pref.getOnPreferenceChangeListener().onPreferenceChange(pref, ((EditTextPreference) pref).getText());
                } else if (pref instanceof cz.fendezo.mibandtools.preference.EditTextPreference) {
                    pref.getOnPreferenceChangeListener().onPreferenceChange(pref, ((cz.fendezo.mibandtools.preference.EditTextPreference) pref).getText());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(isNavigationEnabled());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back from the back stack the screen is kept and only bound to the new list.
        if (getPreferenceScreen() != null) {
            setPreferenceScreen(getPreferenceScreen());
            return;
        }
        // Preferences are loaded here, after the activity exists, not in onCreate.
        setupPreferences();
        // The '%' summary formats are taken from the loaded preferences.
        rememberAllSummaryFormats();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getFragmentManager() == null || getFragmentManager().getFragments() == null || ViewUtils.countFragments(getFragmentManager()) == 0) {
            return;
        }
        try {
            for (int i = 0; i < ViewUtils.countFragments(getFragmentManager()); i++) {
                Fragment fragment = getFragmentManager().getFragments().get(i);
                // Walks the list from index 0. If this fragment is reached first, no menu items
                // are added.
                if (fragment == this) {
                    return;
                }
                // Otherwise the menu is built only by the first BasePreferenceFragment found
                // before this one, and the walk stops there. Exceptions are ignored.
                if (fragment instanceof BasePreferenceFragment) {
                    fragment.onCreateOptionsMenu(menu, inflater);
                    return;
                }
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // updatePreferences runs before the listeners are fired, so reformatted summaries use the
        // values it just set.
        updatePreferences();
        notifyAllPreferenceChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the summary listeners and empties the map when the fragment is destroyed.
        clearSummaryListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // True after markInitialized(), and then onPreferencesReady() is skipped on every later
        // start.
        if (!initialized) {
            onPreferencesReady();
        }
    }

    /**
     * Inflates R.layout.navigation_preference_dual_fragment and puts the result of {@link #createFragmentOrNull()}
     * into fragment_bottom_container.
     *
     * @return The dual layout if {@link #createFragmentOrNull()} returns a Fragment, else super implementation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dual layout is used only when a child fragment is supplied. Its root is inflated
        // without a parent.
        Fragment result = createFragmentOrNull();
        if (result == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            View root = inflater.inflate(R.layout.navigation_preference_dual_fragment, null);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_bottom_container, result).commit();
            return root;
        }
    }

    /**
     * Fragment to show in fragment_bottom_container of R.layout.navigation_preference_dual_fragment.
     *
     * @return NULL by default, which keeps the default view.
     */
    public Fragment createFragmentOrNull() {
        return null;
    }

    /**
     * @return ID of the container used by {@link #showFragment(Fragment)}
     */
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Sets visibility of R.id.fragment_bottom_container to visible/gone.
     *
     * @param visible Sets visibility to VISIBLE if true, else GONE
     */
    public void setBottomContainerVisible(boolean visible) {
        // Does nothing before the view exists or after it is gone.
        if (getView() == null) {
            return;
        }
        FrameLayout bottom = (FrameLayout) getView().findViewById(R.id.fragment_bottom_container);
        if (bottom != null) {
            bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the fragment into the given container through the activity's fragment manager
     * and adds the transaction to the back stack.
     * <br/><br/>
     * For showing new Fragment use {@link #showFragment(Fragment)}.
     */
    public void replaceFragment(int replaceBefore, Fragment fragment) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        // Any exception while building or running the transaction is swallowed, so the caller gets
        // no sign of failure.
        try {
            getActivity().getSupportFragmentManager().beginTransaction().replace(replaceBefore, fragment).addToBackStack(null).commit();
        } catch (Throwable ex) {
        }
    }

    public ActionBar getActionBar() {
        // Null when there is no activity, when the activity is not of the android.support.v7.app
        // class checked here, or when it has no support action bar.
        if (getActivity() == null || !(getActivity() instanceof android.support.v7.app.AppCompatActivity) || ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar() == null) {
            return null;
        } else {
            return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        }
    }

    /**
     * Listeners are detached before the map is cleared, so no preference keeps a listener that
     * formats from an emptied map.
     */
    private void clearSummaryListeners() {
        for (int i = 0; i < summaries.size(); i++) {
            Preference pref = summaries.keyAt(i);
            if (pref != null) {
                pref.setOnPreferenceChangeListener(null);
            }
        }
        summaries.clear();
    }

    /**
     * Puts new fragment to {@link #getFragmentContainerId()}
     *
     * @param fragment Fragment
     */
    public void showFragment(Fragment fragment) {
        replaceFragment(getFragmentContainerId(), fragment);
    }

    /**
     * Commits a transaction with this Fragment through the activity's fragment manager.
     */
    public void addFragmentToContainer() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().attach(this).commit();
        } catch (Throwable ex) {
        }
    }

    /**
     * Use this to remove preferences from the given PreferenceScreen, e.g. getPreferenceScreen().
     *
     * @param preferenceScreen Another PreferenceScreen
     * @param preferenceKeys   Keys, values are fetched through {@link #findPreferenceByKey(Class, String)}
     */
    public void removePreferences(PreferenceScreen preferenceScreen, String... preferenceKeys) {
        // Keys are looked up on this fragment's own screen, and each match is then removed from
        // preferenceScreen.
        if (preferenceScreen == null || preferenceKeys == null || preferenceKeys.length == 0) {
            return;
        }
        try {
            for (String preferenceKey : preferenceKeys) {
                Preference pref = findPreferenceByKey(Preference.class, preferenceKey);
                if (pref != null) {
                    preferenceScreen.removePreference(pref);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void removePreferencesFromCategory(String categoryKey, String... preferenceKeys) {
        PreferenceCategory category = findPreferenceByKey(PreferenceCategory.class, categoryKey);
        // A missing category makes this a no-op. Keys are searched only inside the category.
        if (category != null) {
            for (String prefKey : preferenceKeys) {
                Preference pref = category.findPreference(prefKey);
                if (pref != null) {
                    category.removePreference(pref);
                }
            }
        }
    }

    /**
     * Calls {@link Activity#finish()} on {@link #getActivity()}, if there is one.
     */
    public void finishActivity() {
        // Exceptions thrown by finish() are swallowed.
        if (getActivity() != null) {
            try {
                getActivity().finish();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Marks this {@link BasePreferenceFragment} as initialized, so {@link #onStart()} no longer calls
     * {@link #onPreferencesReady()}
     */
    public void markInitialized() {
        initialized = true;
    }

    /**
     * Sets the dependency of the preferences with the given keys.
     *
     * @param value Key of the preference the others depend on
     * @param keys  Keys of dependant preferences
     */
    public void setDependencies(String value, String... keys) {

        if (keys == null || keys.length == 0) {
            return;
        }
        try {
            for (String key : keys) {
                Preference pref = findPreferenceByKey(Preference.class, key);
                if (pref != null) {
                    pref.setDependency(value);
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Rebuilds all Preferences.
     */
    public void resetPreferences() {
        // The map is keyed by Preference instance, so the entries for the current preferences are
        // dropped before the rebuild.
        clearSummaryListeners();
        setPreferenceScreen(null);
        setupPreferences();
        // Order matters: values are set first, then '%' summaries are collected from the rebuilt
        // preferences, then the listeners fire with the current texts.
        updatePreferences();
        rememberAllSummaryFormats();
        notifyAllPreferenceChanged();
    }

    /**
     * Similar to {@link #selectPreference(Preference)}, but clicks it.
     */
    public void clickPreference(Preference preference) {
        try {
            if (preference == null || getPreferenceScreen() == null || getPreferenceScreen().getRootAdapter() == null) {
                return;
            }
            Adapter adapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Positions come from the root adapter, the same indices onItemClick uses to pick
                // the clicked item. The parent view and id passed there are null and 0.
                if (adapter.getItem(i).equals(preference)) {
                    getPreferenceScreen().onItemClick(null, null, i, 0);
                    return;
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Similar to {@link #clickPreference(Preference)}
     */
    public void clickPreferenceByKey(String key) {
        try {
            clickPreference(BasePreferenceFragment.this.findPreferenceByKey(Preference.class, key));
        } catch (Throwable ex) {
        }
    }

    /**
     * Selects the given Preference in the list.
     *
     * @param preference Preference
     */
    public void selectPreference(Preference preference) {
        try {
            if (preference == null || getPreferenceScreen() == null || getPreferenceScreen().getRootAdapter() == null || getListView() == null) {
                return;
            }
            Adapter adapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(preference)) {
                    // Selects by the root adapter position found for the preference.
                    getListView().setSelection(i);
                    return;
                }
            }
        } catch (Throwable ex) {

        }
    }

    /**
     * Similar to {@link #selectPreference(Preference)}, but automatically finds Preference matching the given key.
     *
     * @param key Preference's key
     */
    public void selectPreferenceByKey(String key) {
        try {
            selectPreference(BasePreferenceFragment.this.findPreferenceByKey(Preference.class, key));
        } catch (Throwable ex) {
        }
    }

    /**
     * Sets enabled/disabled to these preferences.
     *
     * @param enabled     Whether to enable or disable preferences
     * @param preferences Preferences to set state
     */
    public void setPreferencesEnabled(boolean enabled, Preference... preferences) {
        if (preferences == null || preferences.length == 0) {
            return;
        }
        try {
            for (Preference pref : preferences) {
                if (pref != null) {
                    pref.setEnabled(enabled);
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Sets enabled/disabled to these preferences
     *
     * @param enabled        Whether to enable or disable preferences
     * @param preferenceKeys Keys to fetch preferences, values are fetched with {@link #findPreferenceByKey(Class, String)}
     */
    public void setPreferencesEnabledByKey(boolean enabled, String... preferenceKeys) {
        if (preferenceKeys == null || preferenceKeys.length == 0) {
            return;
        }
        try {
            for (String key : preferenceKeys) {
                Preference pref = findPreferenceByKey(Preference.class, key);
                if (pref != null) {
                    pref.setEnabled(enabled);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public boolean isNavigationEnabled() {
        // Read in onCreate and handed on there.
        return true;
    }

    /**
     * Finds first Preference that's not null among given keys
     * @param expectedClass Preference class you expect
     * @param keys Preference keys, depends on {@link android.preference.PreferenceScreen}'s {@link PreferenceScreen#findPreference(CharSequence)}
     * @return Any Preference you specify via keys first (if it isn't null)
     */
    public <T extends Preference> T findFirstPreference(Class<T> expectedClass, String... keys) {
        if (getPreferenceScreen() == null) {
            return null;
        }
        // Keys are tried in order and the first match wins. For example, for keys ("a", "b") with
        // only "b" present, "b" is returned.
        for (String key : keys) {
            Preference pref = getPreferenceScreen().findPreference(key);
            if (pref != null) {
                // This cast is unchecked at runtime. A preference of another type surfaces as a
                // ClassCastException where the caller uses the result as T.
                return (T) pref;
            }
        }
        return null;
    }

    public <T extends Preference> T findPreferenceByKey(Class<T> expectedClass, String key) {
        if (getPreferenceScreen() == null) {
            return null;
        }
        // Same unchecked cast as in findFirstPreference. Returns null when no preference has this
        // key.
        return (T) getPreferenceScreen().findPreference(key);
    }

    public <T extends Preference> T findPreference(Class<T> expectedClass, String key) {
        return findPreferenceByKey(expectedClass, key);
    }

    public Activity getParentActivity() {
        return getActivity();
    }

    public void updateSummary(Preference preference, Object prefValue) {
        // A null or blank value leaves the summary unchanged.
        if (prefValue == null || prefValue.toString().trim().equals("")) {
            return;
        }
        CharSequence summary = summaries.get(preference);
        // Only preferences remembered with a '%' format can be updated here.
        if (summary == null) {
            return;
        }
        try {
            // A format that cannot take the value is ignored, and the summary keeps its previous
            // text.
            preference.setSummary(String.format(summaries.get(preference).toString(), prefValue));
        } catch (Throwable ex) {
        }
    }
}
