package plugin;

/**
 * The action that the automation app stores for the plug-in: its command text, and the options of
 * its custom notification, which the notification editor (fragment/PluginNotificationFragment) sets.
 */
public class PluginAction extends filter.NotificationFilter {

    private String command;
    private boolean changed;

    public PluginAction(String command) {
        super("plugin", "plugin");
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /** A command was picked on the edit screen. */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
