/*
 * A single int constant, set in a static initializer instead of inline.
 */
package com.github.clans.fab;

public final class FabAttrsPrimary {
    public static final int RES_7F0900B0;

    static {
        RES_7F0900B0 = 2131296432;
    }
}
