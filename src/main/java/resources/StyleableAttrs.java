/*
 * Holds fixed tables of integer ids and a set of zero-based positions into such tables, with no
 * methods of its own. Each ATTRS_ array lists its ids in ascending order, and each ATTR_INDEX_
 * field is a position used to pick one entry from an array. The position fields are blank finals,
 * filled by the static initializer when the class is initialized. Changing a table's order or
 * length therefore means rechecking every position used with that table.
 */
package resources;

/**
 * Attribute id tables for styled views, with indices into those tables.
 */
public final class StyleableAttrs {
    /**
     * Each of these blank finals must be assigned exactly once in the static block below, or the
     * class does not compile. The assigned values run from 0 to 7, so an array read with one of
     * them needs at least that value plus one entries.
     */
    public static final int ATTR_INDEX_01;
    public static final int ATTR_INDEX_02;
    public static final int ATTR_INDEX_03;
    public static final int ATTR_INDEX_04;
    public static final int ATTR_INDEX_05;
    public static final int ATTR_INDEX_06;
    public static final int ATTR_INDEX_07;
    public static final int ATTR_INDEX_08;
    public static final int ATTR_INDEX_09;
    public static final int ATTR_INDEX_10;
    public static final int ATTR_INDEX_11;
    public static final int ATTR_INDEX_12;
    public static final int ATTR_INDEX_13;
    public static final int ATTR_INDEX_14;
    public static final int ATTR_INDEX_15;
    public static final int ATTR_INDEX_16;
    public static final int ATTR_INDEX_17;
    public static final int ATTR_INDEX_18;
    public static final int ATTR_INDEX_19;
    public static final int ATTR_INDEX_20;
    public static final int ATTR_INDEX_21;
    public static final int ATTR_INDEX_22;
    public static final int ATTR_INDEX_23;
    public static final int ATTR_INDEX_24;
    public static final int ATTR_INDEX_25;
    public static final int ATTR_INDEX_26;
    public static final int ATTR_INDEX_27;
    public static final int ATTR_INDEX_28;
    public static final int ATTR_INDEX_29;

    /**
     * Holds 29 ids in ascending order, like every table here. Inserting or removing an id shifts
     * every later entry, so a stored position past that point would then select a different id.
     */
    public static final int[] ATTRS_01 = {
            2130968633, 2130968634, 2130968635, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743,
            2130968744, 2130968758, 2130968764, 2130968765, 2130968778, 2130968843, 2130968848, 2130968853,
            2130968854, 2130968856, 2130968868, 2130968878, 2130968915, 2130969010, 2130969027, 2130969032,
            2130969033, 2130969098, 2130969101, 2130969171, 2130969181,
    };

    /**
     * A one-entry table accepts only position 0. Reading it with any nonzero position set below
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_02 = {
            16842931,
    };

    public static final int[] ATTRS_03 = {
            16843071,
    };

    /**
     * This table has length 0, so any indexed read throws ArrayIndexOutOfBoundsException, while a
     * loop over it runs zero times.
     */
    public static final int[] ATTRS_04 = {
    };

    public static final int[] ATTRS_05 = {
            2130968633, 2130968634, 2130968719, 2130968843, 2130969101, 2130969181,
    };

    public static final int[] ATTRS_06 = {
            2130968783, 2130968869,
    };

    public static final int[] ATTRS_07 = {
            16842994, 2130968667, 2130968668, 2130968904, 2130968905, 2130969007, 2130969074, 2130969075,
    };

    public static final int[] ATTRS_08 = {
            16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968824, 2130968827,
            2130968886, 2130968900, 2130969134,
    };

    /**
     * The same id can sit at different positions in different tables. For example, 16843249 is at
     * position 2 here but at position 4 in ATTRS_28, so a position only has meaning together with
     * its own table.
     */
    public static final int[] ATTRS_09 = {
            16843247, 16843248, 16843249,
    };

    public static final int[] ATTRS_10 = {
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968619, 2130968623,
    };

    public static final int[] ATTRS_11 = {
            2130968617, 2130968618, 2130968638, 2130968724, 2130968769, 2130968840, 2130969081, 2130969162,
    };

    public static final int[] ATTRS_12 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968765, 2130968767, 2130968952, 2130969071,
    };

    public static final int[] ATTRS_13 = {
            16842931, 16842996, 16842997, 16843137,
    };

    public static final int[] ATTRS_14 = {
            16843436, 16843437,
    };

    public static final int[] ATTRS_15 = {
            16842930, 16843256,
    };

    public static final int[] ATTRS_16 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
    };

    /**
     * Holds 23 entries. Because of the ascending order, the thirteen ids below 2130968589 fill
     * positions 0 to 12.
     */
    public static final int[] ATTRS_17 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608,
            2130968616, 2130968738, 2130968862, 2130968863, 2130969012, 2130969070, 2130969187,
    };

    public static final int[] ATTRS_18 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969030, 2130969096,
    };

    public static final int[] ATTRS_19 = {
            16843126, 16843465, 2130969013,
    };

    public static final int[] ATTRS_20 = {
            2130969087,
    };

    public static final int[] ATTRS_21 = {
            16842754, 2130968620, 2130968622, 2130968624, 2130968625,
    };

    public static final int[] ATTRS_22 = {
            16843257, 16843258, 16843259,
    };

    public static final int[] ATTRS_23 = {
            16842970, 16843039, 16843296, 16843364, 2130968712, 2130968737, 2130968759, 2130968841,
            2130968864, 2130968887, 2130969037, 2130969038, 2130969062, 2130969063, 2130969097, 2130969102,
            2130969194,
    };

    public static final int[] ATTRS_24 = {
            16842994,
    };

    public static final int[] ATTRS_25 = {
            16843062, 2130968626,
    };

    public static final int[] ATTRS_26 = {
            16842930, 16843126, 16843131, 16843362, 2130969027,
    };

    public static final int[] ATTRS_27 = {
            16843044, 16843045, 16843074, 2130969073, 2130969084, 2130969103, 2130969104, 2130969107,
            2130969163, 2130969164, 2130969165, 2130969188, 2130969189, 2130969190,
    };

    /**
     * Starts with the same two ids as ATTRS_27, then repeats all three ids of ATTRS_09, each
     * shifted up by two positions.
     */
    public static final int[] ATTRS_28 = {
            16843044, 16843045, 16843247, 16843248, 16843249,
    };

    public static final int[] ATTRS_29 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 2130968827, 2130969134,
    };

    public static final int[] ATTRS_30 = {
            2130968621, 2130968686, 2130968761, 2130968776, 2130969029, 2130969044, 2130969065, 2130969066,
            2130969105,
    };

    /**
     * Has the same length as ATTRS_01, 29 entries, and shares several ids with it. For example,
     * 2130968739 is at position 3 in ATTRS_01 but at position 5 here.
     */
    public static final int[] ATTRS_31 = {
            16842927, 16843072, 2130968666, 2130968720, 2130968721, 2130968739, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968744, 2130968915, 2130968916, 2130968921, 2130969008, 2130969009,
            2130969027, 2130969098, 2130969099, 2130969100, 2130969171, 2130969173, 2130969174, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
    };

    public static final int[] ATTRS_32 = {
            16842752, 16842970, 2130969015, 2130969016, 2130969161,
    };

    public static final int[] ATTRS_33 = {
            16842960, 16842994, 16842995,
    };

    // Indices are assigned here rather than inline so they are not compile-time constants.
    static {
        // Positions are zero-based. A value of 3 picks the fourth entry, so read against ATTRS_05
        // it yields 2130968843.
        ATTR_INDEX_01 = 3;
        ATTR_INDEX_02 = 4;
        ATTR_INDEX_03 = 4;
        ATTR_INDEX_04 = 5;
        ATTR_INDEX_05 = 1;
        ATTR_INDEX_06 = 6;
        ATTR_INDEX_07 = 0;
        ATTR_INDEX_08 = 2;
        ATTR_INDEX_09 = 3;
        ATTR_INDEX_10 = 7;
        ATTR_INDEX_11 = 2;
        ATTR_INDEX_12 = 3;
        ATTR_INDEX_13 = 2;
        ATTR_INDEX_14 = 5;
        // 7 is the largest position assigned. A table read with it needs at least eight entries,
        // and ATTRS_07 and ATTRS_10 have exactly eight.
        ATTR_INDEX_15 = 7;
        ATTR_INDEX_16 = 0;
        ATTR_INDEX_17 = 0;
        ATTR_INDEX_18 = 0;
        ATTR_INDEX_19 = 1;
        ATTR_INDEX_20 = 2;
        ATTR_INDEX_21 = 3;
        ATTR_INDEX_22 = 1;
        ATTR_INDEX_23 = 0;
        ATTR_INDEX_24 = 1;
        ATTR_INDEX_25 = 0;
        ATTR_INDEX_26 = 4;
        ATTR_INDEX_27 = 1;
        ATTR_INDEX_28 = 4;
        // Values repeat: 0 is assigned six times and 4 four times. Nothing here requires positions
        // to be distinct, since each field is a separate int.
        ATTR_INDEX_29 = 2;
    }
}
