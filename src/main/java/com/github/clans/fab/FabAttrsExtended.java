/*
 * Six int constants, each assigned once in the static initializer rather than at declaration, so
 * they are not compile-time constants and are not copied into code that reads them.
 */
package com.github.clans.fab;

public final class FabAttrsExtended {
    public static final int RES_7F010014;
    public static final int RES_7F010012;
    public static final int RES_7F010013;
    public static final int RES_7F010011;
    public static final int RES_7F010016;
    public static final int RES_7F010015;

    static {
        // Each field takes its value only here, and every value is fixed.
        RES_7F010014 = 2130771988;
        RES_7F010012 = 2130771986;
        RES_7F010013 = 2130771987;
        RES_7F010011 = 2130771985;
        RES_7F010016 = 2130771990;
        RES_7F010015 = 2130771989;
    }
}
