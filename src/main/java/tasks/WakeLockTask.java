package tasks;

import android.content.Context;
import android.os.PowerManager;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.UUID;

import connection.AccessToken;
import operations.CharacteristicListener;
import protocol.DataParser;
import util.ValueMap;

/**
 * Turns characteristic data into parsed parameters for a subclass's perform, and can hold a
 * partial wake lock while that work runs.
 */
public abstract class WakeLockTask implements CharacteristicListener {

    /**
     * Optional key: when set, equality and hashing use it instead of object identity.
     */
    private String tag;
    private PowerManager.WakeLock wakeLock;

    public WakeLockTask() {
    }

    public WakeLockTask(String tag) {
        this.tag = tag;
    }

    public abstract void perform(ValueMap<String, String> params);

    // Parses the received bytes and passes the result to perform.
    @Override
    public void onData(AccessToken token, UUID uuid, byte[] bytes) {
        this.perform(DataParser.parse(uuid, bytes));
    }

    @Override
    public boolean equals(Object other) {
        // Without a tag, two tasks are equal only if they are the same object.
        if (this.tag == null) {
            return super.equals(other);
        }

        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        WakeLockTask that = (WakeLockTask) other;
        // Two tasks of the same class with equal tags count as equal, so one can replace the other
        // in sets or maps.
        return tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        return tag == null ? super.hashCode() : tag.hashCode();
    }


    public void acquireWakeLock(String name, long timeout) {
        if (wakeLock != null || MiBandToolsApplication.getContext() != null) {
            if (name != null && timeout > 0) {
                try {
                    // The lock is created on the first call and reused by later calls.
                    if (wakeLock == null) {
                        PowerManager pm = (PowerManager) MiBandToolsApplication.getContext().getSystemService(Context.POWER_SERVICE);
                        if (pm != null) {
                            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
                            // Not reference counted, so repeated acquires do not stack and a
                            // single release frees the lock.
                            wakeLock.setReferenceCounted(false);
                        }
                    }
                    if (wakeLock != null) {
                        // The system releases the lock by itself after timeout milliseconds; any
                        // failure here is silently ignored.
                        wakeLock.acquire(timeout);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }


}
