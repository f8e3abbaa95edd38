package common;

/**
 * Each field is set exactly once in the static block; assigning it anywhere else won't compile.
 */
public final class Attrs {
    public static final int ATTRS_01;
    public static final int ATTRS_02;
    public static final int ATTRS_03;
    public static final int ATTRS_04;

    // Resource ids, assigned at class initialization rather than inlined as constants
    static {
        ATTRS_01 = 2131493022;
        ATTRS_02 = 2131493023;
        ATTRS_03 = 2131493024;
        ATTRS_04 = 2131493029;
    }
}
