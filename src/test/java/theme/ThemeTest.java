/*
 * Checks the colour theme screen reached from the drawer's Settings entry. openSettings clicks the
 * drawer item and then a root preference by key, and screen idles the main looper before it reads
 * the container's fragment. One test picks the theme already in use and expects no restart. The
 * other picks the second entry, follows the restart intent into a new activity, and checks its
 * toolbar colour and that it reopens the theme screen.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fragment.BasePreferenceFragment;
import navigation.NavigationDrawerItem;

/** Settings, from the drawer, and the colour themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Idles first so pending fragment transactions have run; otherwise the container could still
     * hold the previous screen.
     */
    static Fragment screen(MiBandToolsActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the drawer's Settings, then the root's entry with the given key. */
    public static Fragment openSettings(MiBandToolsActivity activity, String key) {
        ListView drawer = activity.findViewById(R.id.navigation_drawer_list);
        // The drawer item is found by its English title "Settings", and every match is clicked.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (((NavigationDrawerItem) drawer.getAdapter().getItem(i)).getTitle().equals("Settings"))
                drawer.performItemClick(null, i, 0);
        ((BasePreferenceFragment) screen(activity)).clickPreferenceByKey(key);
        return screen(activity);
    }

    @Test
    public void settingsOpenTheThemeScreen() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        Fragment theme = openSettings(activity, "theme");
        assertTrue(theme instanceof ThemePreferenceFragment);
        assertEquals("Settings", activity.getTitle().toString());
        assertEquals("Theme", activity.getSupportActionBar().getSubtitle().toString());
        // The theme screen lists 16 preferences; in a fresh activity, entry 0 is the theme in use.
        assertEquals(16, ((BasePreferenceFragment) theme).getPreferenceScreen().getPreferenceCount());
        // Picking the theme in use again restarts nothing.
        CheckBoxPreference current = (CheckBoxPreference) ((BasePreferenceFragment) theme).getPreferenceScreen().getPreference(0);
        assertTrue(current.isChecked());
        // Unchecking the current theme is expected to be refused: the box stays checked and no
        // activity is started.
        current.getOnPreferenceChangeListener().onPreferenceChange(current, false);
        assertTrue(current.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRedThemeRestartsWithARedToolbar() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        PreferenceScreen themes = ((BasePreferenceFragment) openSettings(activity, "theme")).getPreferenceScreen();
        CheckBoxPreference red = (CheckBoxPreference) themes.getPreference(1);
        red.getOnPreferenceChangeListener().onPreferenceChange(red, true);

        // Choosing another theme starts a new activity whose "clickOn" extra names the preference
        // to reopen.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("theme", restart.getStringExtra("clickOn"));
        // Building an activity from that intent carries out the restart, so the new theme and the
        // reopened screen can be read from it.
        MiBandToolsActivity restarted = Robolectric.buildActivity(MiBandToolsActivity.class, restart).setup().get();
        assertEquals(activity.getColor(R.color.red_500),
                ((ColorDrawable) restarted.findViewById(R.id.toolbar).getBackground()).getColor());
        // The restart comes back to the theme screen, the red entry checked.
        Fragment again = screen(restarted);
        assertTrue(again instanceof ThemePreferenceFragment);
        assertTrue(((CheckBoxPreference) ((BasePreferenceFragment) again).getPreferenceScreen().getPreference(1)).isChecked());
    }
}
