/*
 * Lists the active button profile's actions for EventType.BUTTON and reloads them from AppSettings
 * on every resume. Tapping a row, or the menu button, hands an action to EventActionFragment,
 * which replaces the contents of fragment_container. A new action gets the profile's next free
 * index before it opens. The remaining TabPage methods fix the tab's title, icon and count, or do
 * nothing.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import base.BaseFragment;
import cz.fendezo.mibandtools.R;
import event.EventType;
import fragment.EventActionFragment;
import model.EventAction;
import settings.AppSettings;
import ui.TabPage;
import viewholder.EventActionViewHolder;

/**
 * The active profile's page: what each count of button presses does. The round button adds an
 * action for the next free count; a row opens its action in the editor.
 */
public class EventActionFragment2 extends BaseFragment implements TabPage {

    private ArrayAdapter<EventAction> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The layout id is 0 because getView inflates every row itself.
        adapter = new ArrayAdapter<EventAction>(getActivity(), 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A holder is made only for a fresh row. The cast below reads it back from the
                // row's tag, so recycled rows reuse theirs.
                if (row == null)
                    new EventActionViewHolder<>(row = inflater.inflate(R.layout.widget_list_event_action, parent, false), this);
                ((EventActionViewHolder<EventAction>) row.getTag()).bind(getItem(position));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(adapter.getItem(position)));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps a return from the editor from adding the same actions twice, and it
        // shows any edits made there.
        adapter.clear();
        adapter.addAll(AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().getActions(EventType.BUTTON));
    }

    private void open(EventAction action) {
        replaceFragment(R.id.fragment_container, new EventActionFragment(action));
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu menu) {
        EventAction action = new EventAction();
        // The index is set while auto-save is off. Auto-save is turned back on before the editor
        // gets the action.
        action.setAutoSave(false);
        action.setIndex(AppSettings.getInstance().getButtonProfileManager().getActiveButtonProfile().getNextActionIndex(EventType.BUTTON));
        action.setAutoSave(true);
        open(action);
    }

    @Override
    public int getTabTitleRes() {
        return R.string.event_action_button_title;
    }

    @Override
    public int getTabIconRes() {
        return R.drawable.ic_touch_app_white_48dp;
    }

    @Override
    public boolean isTitleHidden() {
        return false;
    }

    @Override
    public boolean getTabCountEnabled() {
        return true;
    }

    @Override
    public int getAnimationDelay() {
        return 0;
    }

    /**
     * This page uses no tab animation, selection or back-stack hooks, so these methods are empty.
     */
    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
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
}
