package cz.fendezo.mibandtools.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AlarmsFragment;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import ui.TitledFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTabFragmentTest {

    /** A page whose menu holds one button named after its tab. */
    public static class Page extends AlarmsFragment {
        Page(int title) {
            super(title, 0, false, true);
        }

        @Override
        public void setTabAnimation(FloatingActionMenu menu) {
            super.setTabAnimation(menu);
            addMenuItem(menu, menu.getContext().getString(getTabTitleRes()), android.R.drawable.ic_input_add, null);
        }
    }

    public static class Host extends NavigationTabFragment {
        public Host() {
            super(new Page(R.string.navigation_alarms), new Page(R.string.navigation_heart_rate));
        }
    }

    public static class Child extends Fragment implements TitledFragment {
        @Override
        public String getFragmentTitle() {
            return "Edit";
        }
    }

    private static List<String> buttons(FloatingActionMenu menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof FloatingActionButton && ((FloatingActionButton) menu.getChildAt(i)).getLabelText() != null)
                labels.add(((FloatingActionButton) menu.getChildAt(i)).getLabelText());
        return labels;
    }

    @Test
    public void tabsSwitchPagesAndAChildScreenLocksThem() {
        AppCompatActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Host host = new Host();
        manager.beginTransaction().replace(R.id.fragment_container, host).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.navigation_tab_tab_layout);
        ViewPager pager = activity.findViewById(R.id.navigation_tab_view_pager);
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Heart rate", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("Alarms"), buttons(menu));

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Heart rate", activity.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Heart rate"), buttons(menu));

        manager.beginTransaction().add(R.id.navigation_tab_fragment_container, new Child()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(tabs.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        assertEquals("Heart rate  \u00bb  Edit", host.getToolbarTitle());

        manager.popBackStackImmediate();
        assertFalse(tabs.onInterceptTouchEvent(down));
        assertEquals("Heart rate", host.getToolbarTitle());
    }
}
