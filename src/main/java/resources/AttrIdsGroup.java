/*
 * Holds four int constants whose values are consecutive, each one greater than the last.
 */
package resources;

public final class AttrIdsGroup {
    public static final int ATTRS_01 = 2131099756;
    public static final int ATTRS_02 = 2131099757;
    public static final int ATTRS_03 = 2131099758;
    public static final int ATTRS_04 = 2131099759;
}
