package features;

import cz.fendezo.mibandtools.integration.SleepAsAndroidService;

/**
 * Sleep as the features see it: the sleep tracker is tracking.
 */
public class SleepFeature {

    public static boolean isSleeping() {
        return SleepAsAndroidService.isTracking();
    }
}
