/*
 * Holds fixed integer attribute ids in five arrays, plus index constants that name positions
 * within those arrays. Nothing here computes anything, so an index is valid only against an array
 * long enough to hold it.
 */
package attrs;

/**
 * Attribute index constants and attribute id sets.
 */
public final class AttrIds {

    /* Indexes into the attribute sets below. */
    public static final int SLOT_4_FIRST = 4;
    /**
     * Many constants share one value; for example, the five SLOT_1 constants are all 1. Changing
     * one of them leaves its twins unchanged.
     */
    public static final int SLOT_1_FIRST = 1;
    public static final int SLOT_5_FIRST = 5;
    public static final int SLOT_2_FIRST = 2;
    public static final int SLOT_1_SECOND = 1;
    public static final int SLOT_7_FIRST = 7;
    /**
     * SLOT_10 and SLOT_11 fit only GRADIENT_ATTRS, the one array with twelve entries; on any
     * shorter array they throw ArrayIndexOutOfBoundsException.
     */
    public static final int SLOT_10 = 10;
    public static final int SLOT_2_SECOND = 2;
    public static final int SLOT_2_THIRD = 2;
    public static final int SLOT_6_FIRST = 6;
    public static final int SLOT_3_FIRST = 3;
    public static final int SLOT_0_FIRST = 0;
    public static final int SLOT_1_THIRD = 1;
    public static final int SLOT_9_FIRST = 9;
    public static final int SLOT_0_SECOND = 0;
    public static final int SLOT_3_SECOND = 3;
    public static final int SLOT_0_THIRD = 0;
    public static final int SLOT_1_FOURTH = 1;
    public static final int SLOT_1_FIFTH = 1;
    public static final int SLOT_5_SECOND = 5;
    public static final int SLOT_4_SECOND = 4;
    public static final int SLOT_9_SECOND = 9;
    public static final int SLOT_8_FIRST = 8;
    public static final int SLOT_2_FOURTH = 2;
    public static final int SLOT_8_SECOND = 8;
    public static final int SLOT_5_THIRD = 5;
    public static final int SLOT_0_FOURTH = 0;
    public static final int SLOT_6_SECOND = 6;
    public static final int SLOT_11 = 11;
    public static final int SLOT_7_SECOND = 7;
    public static final int SLOT_4_THIRD = 4;
    public static final int SLOT_0_FIFTH = 0;
    public static final int SLOT_3_THIRD = 3;

    /* Attribute id sets. */
    public static final int[] COLOR_STATE_ATTRS = new int[]{16843173,
            16843551, 2130968615};
    /**
     * Six ids, so only indexes 0 through 5 are valid; each array lists its ids in ascending order.
     */
    public static final int[] PROVIDER_ATTRS = new int[]{2130968828,
            2130968829, 2130968830, 2130968831, 2130968832, 2130968833};
    public static final int[] FONT_ATTRS = new int[]{16844082,
            16844083, 16844095, 16844143, 16844144, 2130968826, 2130968834, 2130968835, 2130968836, 2130969191};
    public static final int[] GRADIENT_ATTRS = new int[]{16843165,
            16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050,
            16844051};
    /**
     * Its first id also opens COLOR_STATE_ATTRS, whose last entry equals AttrHolder.attrId.
     */
    public static final int[] GRADIENT_STOP_ATTRS = new int[]{16843173,
            16844052};
}
