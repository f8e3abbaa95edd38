/*
 * Checks the launcher's navigation drawer: the titles its list adapter gives, in order, and that
 * row 1 cannot be picked.
 */
package cz.fendezo.mibandtools;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import navigation.NavigationDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiBandToolsActivityTest {

    @Test
    public void drawerListsTheSections() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.navigation_drawer_list)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Every adapter item is cast to NavigationDrawerItem, so an item of another type fails the
        // test with a ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(((NavigationDrawerItem) adapter.getItem(i)).getTitle());
        assertEquals(Arrays.asList("Alarms", "Notifications", "Applications", "Incoming calls",
                "Band", "Heart rate", "Band button", "Watch faces", "Settings"), titles);
        // Section headers cannot be picked.
        assertEquals(false, adapter.isEnabled(1));
    }
}
