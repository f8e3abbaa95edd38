package band;

import profile.ButtonProfileManager;
import settings.AppSettings;

/** What the saved band can do, as its settings tell, and its button profiles. */
public class BandManager {

    private static final BandManager instance = new BandManager();

    public static BandManager getInstance() {
        return instance;
    }

    public AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    public ButtonProfileManager getProfileManager() {
        return getSettings().getButtonProfileManager();
    }

    public boolean hasHeartRateMonitor() {
        return getSettings().supportsHeartRate();
    }

    public boolean supportsButton() {
        return getSettings().supportsEvent();
    }

    /** Bands that send gestures are tapped rather than pressed. */
    public boolean supportsTap() {
        return getSettings().isGesturesEnabled();
    }

    public boolean supportsGestureProfiles() {
        return getSettings().isGesturesEnabled();
    }

    /** Lighting the screen on a lift of the wrist needs a band with a display. */
    public boolean supportsLiftWrist() {
        return getSettings().supportsDisplay();
    }
}
