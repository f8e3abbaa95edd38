package core;

import settings.AppSettings;

/** The band's platform, as the band's requests to the phone need it. */
public class Platform {

    /** The platform version of the connected band: the hardware type its device info gives. */
    public static volatile int version;

    /** A band is bound to the app. */
    public static boolean isEnabled() {
        return AppSettings.getInstance().isAddressSet();
    }
}
