package autodetect;

/**
 * The steps of the band auto-detect wizard. A persistent state keeps the dialog that is open; a
 * state with keepOnDone leaves its dialog open when DONE follows. The *_BGT states run while the
 * notification-access dialog is open.
 */
public enum ConnectionState {
    NONE,
    MI_FIT_OR_AMAZFIT_APPLICATION(false, false, true),
    /**
     * This is the only constant with pending set to true.
     */
    NOTIFICATION_ACCESS(false, false, true, true),
    SEARCHING,
    SEARCHING_BGT(true, true, false),
    CONNECTING,
    CONNECTING_BGT(true, true, false),
    DONE,
    DONE_NOT_FOUND(false, false, true),
    DONE_NOT_CONNECTED(false, false, true),
    DONE_CHECK_NOTIFICATION_ACCESS(false, false, true);

    final boolean background;
    final boolean persistent;
    final boolean keepOnDone;
    final boolean pending;

    ConnectionState() {
        this(false, false, false);
    }

    ConnectionState(boolean background, boolean persistent, boolean keepOnDone) {
        this(background, persistent, keepOnDone, false);
    }

    ConnectionState(boolean background, boolean persistent, boolean keepOnDone, boolean pending) {
        this.background = background;
        this.persistent = persistent;
        this.keepOnDone = keepOnDone;
        this.pending = pending;
    }
}
