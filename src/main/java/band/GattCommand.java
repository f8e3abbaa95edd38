package band;

import android.content.Context;
import android.os.PowerManager;

import connection.AccessToken;
import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;

/**
 * An upload to the band: it keeps the phone awake until the band has the file, and tells what the
 * connected band takes. The last one made is the current one.
 */
public class GattCommand {

    public static final int STATE_FONT = 1;
    public static final int STATE_RESOURCE = 2;
    public static final int STATE_WATCHFACE = 3;
    public static final int STATE_EXTRA = 4;

    private static GattCommand instance = new GattCommand(null);

    private final PowerManager.WakeLock wakeLock;
    private Object[] details;
    private Object listener;
    private int state;
    private long lastSeen;

    public GattCommand(Context context) {
        PowerManager power = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = power == null ? null : power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mibandtools:upload");
        if (wakeLock != null)
            wakeLock.acquire(10 * 60 * 1000L);
        instance = this;
    }

    public static GattCommand getInstance() {
        return instance;
    }

    /** A band is connected to take the file. */
    public boolean isEnabled() {
        AccessToken token = MiBandManagerService.getToken();
        return token != null && token.isConnected();
    }

    /** The band takes its commands in typed packets (protocol 4). */
    public boolean isSupported() {
        return BandUuids.bandVersion >= 4;
    }

    /** The band sends files in 32 KiB blocks (protocol 3 and later). */
    public boolean isBlockModeEnabled() {
        return BandUuids.bandVersion >= 3;
    }

    public boolean isBufferedModeEnabled() {
        return isBlockModeEnabled();
    }

    public boolean isStreamModeEnabled() {
        return isBlockModeEnabled();
    }

    public void setLastSeen(long time) {
        lastSeen = time;
    }

    /** Whether the MTU is to be asked for before the upload: it is smaller than the band's largest. */
    public boolean getStartTime() {
        return AccessToken.mtuSize < 247;
    }

    public boolean isFontMode() {
        return state == STATE_FONT;
    }

    public boolean isResourceMode() {
        return state == STATE_RESOURCE;
    }

    public boolean isWatchfaceMode() {
        return state == STATE_WATCHFACE;
    }

    public boolean isExtraMode() {
        return state == STATE_EXTRA;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    /** What the upload works on; all null once it is done. */
    public void enqueue(Object... details) {
        this.details = details;
    }

    /** The upload is over: the phone may sleep. */
    public void release() {
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }
}
