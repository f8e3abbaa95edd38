package ui;
import java.util.Queue;

import settings.AlarmSettings;

import model.DataEntry;

public class AutoDetectNotFoundDialog
        extends BaseDialog
{
    private boolean enabled;
    /**
     * Holds any BaseDialog, which includes this class itself, since it extends BaseDialog.
     */
    private Queue<BaseDialog> pendingDialogs;
    private boolean visible;
    private boolean cancelled;
    private int state;
    private DataEntry currentEntry;
    private DataEntry previousEntry;
    private AlarmSettings settings;
    private byte[] data;
    private int dataLength;
}
