package resources;

/**
 * Compile-time constants are inlined into callers, so recompile them after changing any value.
 */
public final class ResourceIds {

    public static final int context = 2131099671;

    public static final int handler = 2131099668;

    public static final int wakeLock = 2131099666;

    /**
     * Name suffix is the value in hex: 0x7f060013 = 2131099667.
     */
    public static final int resource7f060013 = 2131099667;

    public static final int resource7f060007 = 2131099655;

    public static final int resource7f060016 = 2131099670;

    public static final int resource7f060015 = 2131099669;
}
