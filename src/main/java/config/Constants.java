package config;

import device.DeviceLimits;

/** Band values named by the settings screens. */
public class Constants {

    /** The stored address when no band is set. */
    public static final String DEFAULT_MAC_ADDRESS = "";

    /** How many alarm slots the band has. */
    public static final int ALARM_COUNT = DeviceLimits.SMART_ALARM_SLOTS;
}
