package actions;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

import handlers.ActionHandler;
import model.Action;

import resources.LayoutIds;

/**
 * <p>
 * Adapter used to build the view accordingly
 * </p>
 */
public abstract class ActionTypeAdapter
        extends ArrayAdapter<Action>
{
    /**
     * Default row layout, replaced through setResource.
     */
    protected int resource = LayoutIds.bluetoothAdapter;
    protected Context adapterContext;
    protected int viewTypeCount = 1;

    /**
     * <p>
     * Constructor used for the List view
     * </p>
     *
     * @param context Context will be adapting too
     * @param actions List of actions to show
     */
    public ActionTypeAdapter(Context context,
                             List<Action> actions)
    {
        // Layout 0 is passed, so the base getView cannot inflate rows; subclasses must build them,
        // for example from resource.
        super(context,
              0,
              actions);
        this.adapterContext = context;
    }

    /*******************************
     * Adapter classes inherits
     *******************************/
    @Override
    public Context getContext()
    {
        return adapterContext;
    }

    /**
     * ListView accepts types only from 0 to getViewTypeCount() - 1. With the default count of 1
     * every action must report 0, so a subclass adding types must raise viewTypeCount as well.
     */
    @Override
    public int getItemViewType(int position)
    {
        // A null entry in the list throws here.
        Action action = getItem(position);
        return action.getBluetoothAdapter();
    }

    @Override
    public int getViewTypeCount()
    {
        return viewTypeCount;
    }

    /**
     * Rows that are neither active nor selectable are disabled and ignore clicks.
     */
    @Override
    public boolean isEnabled(int position)
    {
        Action action = getItem(position);
        return action.isActive() ||
                action.isSelectable();
    }

    /**
     * <p>
     * Allows sub classes to add additional elements within it on layout creation
     * </p>
     *
     * @param View     View to configure
     * @param action   Action to display and work with
     * @param handler  Handler of the action
     * @param position Position of the item
     */
    protected void bindView(android.view.View View,
                            Action action,
                            ActionHandler handler,
                            long position)
    {
    }

    /*-------------------
    Accessor methods
    ------------------*/

    /**
     * <p>
     * Provides a specific resource ID
     * </p>
     *
     * @param resource ID of the layout to inflate
     */
    public void setResource(int resource)
    {
        this.resource = resource;
    }
}
