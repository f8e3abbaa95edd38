/*
 * A single shared instance tells the band model from the device name in the default
 * SharedPreferences. Each check compares the whole name exactly and is case-sensitive. For
 * example, "Amazfit Bip Lite" makes only isAmazfitBipLite true, not isAmazfitBip. Without an
 * application context the name counts as "", so every model check is false.
 */
package resources;

import android.content.Context;
import android.preference.PreferenceManager;

import cz.fendezo.mibandtools.MiBandToolsApplication;

/**
 * The connected band's model, told from the device name saved when the band was bound.
 */
public class DeviceConfig {

    /**
     * AppSettings reads and writes the device name under this same key.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String BRAND_REPLACEMENT = "brand_replacement";

    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public static DeviceConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The name is read again on each call, so a newly bound band counts at once.
     */
    private String getDeviceName() {
        Context context = MiBandToolsApplication.getContext();
        if (context == null)
            return "";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_NAME, "");
    }

    /**
     * This is false without a context and true by default once one exists.
     */
    public boolean isBrandReplacementEnabled() {
        Context context = MiBandToolsApplication.getContext();
        return context != null
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BRAND_REPLACEMENT, true);
    }

    public boolean isMiBandHrx() {
        return getDeviceName().equals("Mi Band HRX");
    }

    public boolean isAmazfitArc() {
        return getDeviceName().equals("Amazfit Arc");
    }

    public boolean isAmazfitCor() {
        return getDeviceName().equals("Amazfit Cor");
    }

    public boolean isAmazfitBip() {
        return getDeviceName().equals("Amazfit Bip");
    }

    public boolean isAmazfitBipLite() {
        return getDeviceName().equals("Amazfit Bip Lite");
    }

    public boolean isAmazfitBand() {
        return getDeviceName().equals("Amazfit Band");
    }

    public boolean isAmazfitCor2() {
        return getDeviceName().equals("Amazfit Cor 2");
    }
}
