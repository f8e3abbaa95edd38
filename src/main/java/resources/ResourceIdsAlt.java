/*
 * Holds twelve int id constants, each named RES_ followed by its own hex value in capitals, and
 * listed out of numeric order.
 */
package resources;

/**
 * Resource id constants.
 */
public final class ResourceIdsAlt {
    /**
     * These are compile-time constants, so referencing classes copy the values in, and changing
     * one needs those classes recompiled.
     */
    public static final int RES_7F11001C = 0x7f11001c;

    public static final int RES_7F110019 = 0x7f110019;

    public static final int RES_7F11001D = 0x7f11001d;

    public static final int RES_7F110016 = 0x7f110016;

    public static final int RES_7F11001A = 0x7f11001a;

    public static final int RES_7F110014 = 0x7f110014;

    public static final int RES_7F110015 = 0x7f110015;

    public static final int RES_7F110021 = 0x7f110021;

    public static final int RES_7F110001 = 0x7f110001;

    public static final int RES_7F110018 = 0x7f110018;

    public static final int RES_7F110017 = 0x7f110017;

    public static final int RES_7F11001B = 0x7f11001b;
}
