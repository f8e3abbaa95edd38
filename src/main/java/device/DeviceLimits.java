package device;

/**
 * Limits of the band's memory.
 */
public final class DeviceLimits {

    /** How many smart alarms (repeat mode 4) the band holds at once. */
    public static final int SMART_ALARM_SLOTS = 3;

    private DeviceLimits() {
    }
}
