/*
 * A single int constant, assigned once when the class loads.
 */
package com.github.clans.fab;

public final class FabAttrsTertiary {
    public static final int RES_7F08009E;

    static {
        RES_7F08009E = 2131230878;
    }
}
