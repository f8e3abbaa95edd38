package preference;

/**
 * Holds a single integer layout resource identifier as a compile-time constant.
 */
public final class ResIdOne {
    public static final int layout_7f0c009d = 2131493021;
}
