package actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import handlers.ActionHandler;
import model.Action;

/**
 * Subclasses choose the layout, handler name and action type through these protected fields; the
 * defaults mean no layout, no handler and type 0.
 */
public abstract class ActionType
{
    protected ActionHandler ATTRS_03;    /**
     * Layout id to inflate
     */
    protected int ATTRS_02 = -1;
    protected String handler = null;
    /**
     * Context used to display information.
     */
    protected Context ATTRS_01;
    /**
     * View used to configure the display of the action desired.
     */
    protected View ATTRS_04;
    /**
     * This is a model Action, kept apart from the Android Context held in ATTRS_01.
     */
    protected Action context;
    protected String wakeLock;
    /**
     * Type of action to perform or displayed
     */
    protected int bluetoothAdapter = 0;

    /**
     * <p>
     * Set Context information
     * </p>
     *
     * @param context Context to use
     */
    public ActionType(Context context)
    {
        this.ATTRS_01 = context;
    }

    /**
     * <p>
     * Store the handler information
     * </p>
     *
     * @param actionType handler object to store
     */
    public void setActionType(ActionHandler actionType)
    {
        this.ATTRS_03 = actionType;
    }

    /**
     * <p>
     * Inflate appropriate view used to display information
     * </p>
     *
     * @param context   Context used to display information
     * @param container Parent view group to be attached
     * @return null if no a valid view id was provided and inflated information otherwise
     */
    public View inflateView(Context context,
                            ViewGroup container)
    {
        // -1 is the "no layout" default, so an unset id returns null instead of failing inflation.
        if (ATTRS_02 > -1)
        {
            // attachToRoot is false, so the container only supplies layout params and the caller
            // must add the view. Each call replaces the view kept in ATTRS_04.
            ATTRS_04 = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    this.ATTRS_02, container, false);
            return ATTRS_04;
        }
        return null;
    }

    /*-----------------
     * Accessor methods
     * ----------------*/

    /**
     * Set the context provided
     *
     * @param context Context to set
     */
    public void setContext(Action context)
    {
        this.context = context;
    }

    /**
     * @return Get the name of the handler to use
     */
    public String getHandler()
    {
        // Null unless a subclass assigns handler.
        return handler;
    }

    /**
     * get the layout id to inflate
     *
     * @return Returns the layout ID set
     */
    public int getAttrs02()
    {
        return ATTRS_02;
    }

    /**
     * @return Returns the handler being used
     */
    public ActionHandler getActionType()
    {
        return ATTRS_03;
    }

    /**
     * @return Returns the set type of action
     */
    public int getBluetoothAdapter()
    {
        return bluetoothAdapter;
    }

    /**
     *
     * @return Get the context being used
     */
    public Action getContext()
    {
        return context;
    }
}
