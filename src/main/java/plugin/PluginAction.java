package plugin;

/** The action that the automation app stores for the plug-in: its command text. */
public class PluginAction {

    private String command;
    private boolean changed;

    public PluginAction(String command) {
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
