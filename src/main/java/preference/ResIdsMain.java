package preference;

/**
 * Collects integer resource identifiers as public static final int constants. Being compile-time
 * constants, their values are inlined into calling classes, so changing one here takes effect only
 * after every class that uses it is recompiled.
 */
public final class ResIdsMain {
    public static final int handler = 2131296569;
    public static final int gatt = 2131296631;
    public static final int bluetoothAdapter = 2131296609;
    public static final int id_7f090168 = 2131296616;
    public static final int id_7f09017a = 2131296634;
    public static final int wakeLock = 2131296416;
    public static final int id_7f090080 = 2131296384;
    public static final int context = 2131296385;
    public static final int id_7f09003f = 2131296319;
    public static final int id_7f090079 = 2131296377;
    public static final int id_7f090028 = 2131296296;
}
