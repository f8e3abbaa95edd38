/*
 * Three int constants; because they are assigned in a static block, they cannot serve as switch
 * case labels.
 */
package com.github.clans.fab;

public final class FabAttrsSecondary {
    public static final int RES_7F0700E4;
    public static final int RES_7F0700F6;
    public static final int RES_7F0700E3;

    static {
        RES_7F0700E4 = 2131165412;
        RES_7F0700F6 = 2131165430;
        RES_7F0700E3 = 2131165411;
    }
}
