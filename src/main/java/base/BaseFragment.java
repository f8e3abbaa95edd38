package base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Base of the main screens shown in the launcher's content container.
 */
public class BaseFragment extends Fragment {

    /** Shows the given title in the host activity's toolbar. */
    public void setTitle(Context context, int titleRes) {
        setTitle(context, context.getString(titleRes));
    }

    public void setTitle(Context context, String title) {
        if (context instanceof android.app.Activity)
            ((android.app.Activity) context).setTitle(title);
    }

    /** Shows the fragment in the given container; Back returns to this screen. */
    public void replaceFragment(int containerId, Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Adds a labelled button to the floating action menu. */
    public FloatingActionButton addMenuItem(FloatingActionMenu menu, String label, int iconRes, View.OnClickListener listener) {
        FloatingActionButton button = new FloatingActionButton(menu.getContext());
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setLabelText(label);
        button.setImageResource(iconRes);
        button.setOnClickListener(listener);
        menu.addMenuButton(button);
        return button;
    }

    /** Adds a button labelled with the string resource; the label is read through the menu, before the screen is attached. */
    public FloatingActionButton addMenuButton(FloatingActionMenu menu, int labelRes, int iconRes, View.OnClickListener listener) {
        return addMenuItem(menu, menu.getContext().getString(labelRes), iconRes, listener);
    }

    /** The view that gives haptic feedback, or null before the view exists. */
    public View getHapticView() {
        return getView();
    }

    /** The host activity's action bar, or null outside an AppCompatActivity. */
    public ActionBar getSpinnerHolder() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /** The title the toolbar shows now. */
    public CharSequence getTitle() {
        if (getSpinnerHolder() != null) return getSpinnerHolder().getTitle();
        return getActivity() != null ? getActivity().getTitle() : null;
    }

    /** The title this screen asks the toolbar for; null keeps the current one. */
    public String getToolbarTitle() {
        return null;
    }

    /** The screen's tab became the current one: its options menu items show. */
    public void activateTab() {
        setMenuVisibility(true);
    }

    public void deactivateTab() {
        setMenuVisibility(false);
    }
}
