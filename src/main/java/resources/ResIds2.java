/*
 * Groups nineteen compile-time int constants in a final class with no methods. All nineteen values
 * are distinct and fall between 0x7f1101f7 and 0x7f110210. Because each is a static final int with
 * a constant initializer, Java copies the value into calling classes when they compile, so
 * changing a value here needs those callers recompiled.
 */
package resources;

public final class ResIds2 {

    /**
     * Values do not rise with the name suffix: ATTRS_02 (0x7f110201) is below ATTRS_01
     * (0x7f110204).
     */
    public static final int ATTRS_01 = 0x7f110204;
    public static final int ATTRS_02 = 0x7f110201;
    public static final int ATTRS_03 = 0x7f110206;

    public static final int ATTRS_04 = 0x7f1101fd;

    public static final int ATTRS_05 = 0x7f110202;
    public static final int ATTRS_06 = 0x7f110210;
    public static final int ATTRS_07 = 0x7f1101f9;
    public static final int ATTRS_08 = 0x7f1101fa;

    public static final int ATTRS_09 = 0x7f110207;

    public static final int ATTRS_10 = 0x7f1101f7;

    public static final int ATTRS_11 = 0x7f110209;

    public static final int ATTRS_12 = 0x7f11020d;

    public static final int ATTRS_13 = 0x7f110200;

    public static final int ATTRS_14 = 0x7f11020a;

    public static final int ATTRS_15 = 0x7f1101ff;
    public static final int ATTRS_16 = 0x7f11020c;
    public static final int ATTRS_17 = 0x7f11020f;
    public static final int ATTRS_18 = 0x7f11020e;
    public static final int ATTRS_19 = 0x7f110203;
}
