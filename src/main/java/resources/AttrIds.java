/*
 * Pairs an int array with named positions into it, so that each later constant indexes one array
 * entry.
 */
package resources;

public final class AttrIds {
    /**
     * Thirteen entries, so valid indexes run 0 to 12; reordering entries breaks the index
     * constants below.
     */
    public static final int[] ATTRS_01 = {
            16843071,
            16843072,
            2130968674,
            2130968675,
            2130968676,
            2130968677,
            2130968678,
            2130968679,
            2130968745,
            2130968746,
            2130968747,
            2130968748,
            2130968749
    };
    /**
     * For example, ATTRS_01[ATTRS_02] reads the first entry and ATTRS_01[ATTRS_14] the last.
     */
    public static final int ATTRS_02 = 0;
    public static final int ATTRS_03 = 1;
    public static final int ATTRS_04 = 2;
    public static final int ATTRS_05 = 3;
    public static final int ATTRS_06 = 4;
    public static final int ATTRS_07 = 5;
    public static final int ATTRS_08 = 6;
    public static final int ATTRS_09 = 7;
    public static final int ATTRS_10 = 8;
    public static final int ATTRS_11 = 9;
    public static final int ATTRS_12 = 10;
    public static final int ATTRS_13 = 11;
    public static final int ATTRS_14 = 12;
}
