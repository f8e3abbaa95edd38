/*
 * Three string resource ids, set in a static block so callers read them at runtime instead of
 * inlining them.
 */
package resources;

/** Resource identifiers of string entries. */
public final class StringIds {
    public static final int ID_0120;
    public static final int ID_0127;
    public static final int ID_005D;

    static {
        ID_0120 = 2131886624;
        ID_0127 = 2131886631;
        ID_005D = 2131886429;
    }
}
