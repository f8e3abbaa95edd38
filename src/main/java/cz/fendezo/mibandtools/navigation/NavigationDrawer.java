package cz.fendezo.mibandtools.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.ItemAdapter;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import navigation.NavigationDrawerItem;

/**
 * The navigation drawer: the list of the app's sections. A tap opens the section's screen.
 */
public class NavigationDrawer extends Fragment {

    private final List<NavigationDrawerItem> items = new ArrayList<>();

    public List<NavigationDrawerItem> getItems() {
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.navigation_drawer, container, false);
        list.setAdapter(new ItemAdapter<>(getActivity(), items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MiBandToolsActivity) getActivity()).openSection(position);
            }
        });
        return list;
    }
}
