/*
 * Stores fixed resource numbers as compile-time constants, both single ints and int arrays, at the
 * top level and in the nested AppCompat and Compat classes. No code runs here, and callers read a
 * field directly. Each non-empty array lists its values in ascending order with no repeats, so
 * inserting a value shifts every later position. Several arrays occur twice with equal contents
 * under different names.
 */
package resources;

/**
 * Resource IDs.
 */
public final class Attrs
{
    /**
     * Top-level int values run from 0 to 6 and are not unique: wakeLock and ATTRS_03 are both 0,
     * and handler and ATTRS_04 are both 1. Used as a position, a value fits only arrays longer
     * than it. For example, 6 reaches the last of the seven entries in context, while ATTRS_13
     * only takes 0 to 5.
     */
    public final static int ATTRS_11 = 5;
    public final static int ATTRS_04 = 1;
    public final static int ATTRS_03 = 0;
    public final static int ATTRS_12 = 6;

    /**
     * final fixes only the array reference, not its elements, and every reader shares this one
     * instance, so a write to an element is seen everywhere.
     */
    public final static int[] ATTRS_01 = { 0x010101a5, 0x0101031f, 0x7f040027 };
    public final static int ATTRS_09 = 3;
    public final static int[] ATTRS_02 = { 0x7f040134, 0x7f040204 };
    public final static int[] ATTRS_13 = { 0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100, 0x7f040101 };
    /**
     * Seven entries at positions 0 to 6, the full span of the top-level int values.
     */
    public final static int[] context = { 0x010100b3, 0x7f040139, 0x7f04013a, 0x7f04013b, 0x7f04013e, 0x7f04013f, 0x7f040140 };
    public final static int bluetoothAdapter = 2;
    public final static int gatt = 4;
    public final static int handler = 1;
    public final static int[] ATTRS_14 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0400fa, 0x7f040102, 0x7f040103, 0x7f040104, 0x7f040267 };
    public final static int[] ATTRS_15 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public final static int[] ATTRS_16 = { 0x010101a5, 0x01010514 };
    public final static int wakeLock = 0;

    /** Styleable attribute arrays and the attribute indices into them. */
    public static final class AppCompat {
        /**
         * The ints here are 0, 1, 2, 3, 5, 6 and 7, with none equal to 4. The same names hold
         * different numbers than at the top level: gatt is 2 here and 4 there.
         */
        public static final int gatt = 0x0002;
        public static final int ATTRS_11 = 0x0003;
        public static final int bluetoothAdapter = 0x0000;
        public static final int ATTRS_12 = 0x0005;
        public static final int ATTRS_13 = 0x0006;
        public static final int ATTRS_14 = 0x0007;
        public static final int ATTRS_09 = 0x0001;
        public static final int[] ATTRS_01 = {
            0x7f040039, 0x7f04003a, 0x7f04003b, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400b6,
            0x7f0400bc, 0x7f0400bd, 0x7f0400ca, 0x7f04010b, 0x7f040110, 0x7f040115, 0x7f040116, 0x7f040118, 0x7f040124, 0x7f04012e,
            0x7f040153, 0x7f0401b2, 0x7f0401c3, 0x7f0401c8, 0x7f0401c9, 0x7f04020a, 0x7f04020d, 0x7f040253, 0x7f04025d
        };
        /**
         * A leading zero does not change a hex value, so 0x10100b3 here equals 0x010100b3, the
         * first entry of the top-level context array.
         */
        public static final int[] ATTRS_02 = {
            0x10100b3
        };
        public static final int[] ATTRS_03 = {
            0x101013f
        };
        /**
         * Holds no entries, so reading any position, even 0, throws
         * ArrayIndexOutOfBoundsException, and only its length, 0, can be read without an
         * exception.
         */
        public static final int[] ATTRS_04 = {};
        public static final int[] context = {
            0x7f040039, 0x7f04003a, 0x7f04008f, 0x7f04010b, 0x7f04020d, 0x7f04025d
        };
        public static final int[] wakeLock = {
            0x7f0400cf, 0x7f040125
        };
        public static final int[] ATTRS_24 = {
            0x7f04003f, 0x7f0400c5, 0x7f0400d8, 0x7f040157, 0x7f0401a1, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc
        };
        public static final int[] ATTRS_15 = {
            0x7f040029, 0x7f04002a, 0x7f04003e, 0x7f040094, 0x7f0400c1, 0x7f040108, 0x7f0401f9, 0x7f04024a
        };
        public static final int[] ATTRS_16 = {
            0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f0400bd, 0x7f0400bf, 0x7f040178, 0x7f0401ef
        };
        public static final int[] ATTRS_17 = {
            0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
        };
        public static final int[] ATTRS_18 = {
            0x10102ac, 0x10102ad
        };
        public static final int[] ATTRS_19 = {
            0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
        };
        public static final int[] ATTRS_20 = {
            0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f04000d, 0x7f04001f, 0x7f040020, 0x7f040028, 0x7f0400a2, 0x7f04011e, 0x7f04011f, 0x7f0401b4, 0x7f0401ee, 0x7f040263
        };
        public static final int[] ATTRS_21 = {
            0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f0401c6, 0x7f040208
        };
        public static final int[] ATTRS_22 = {
            0x1010176, 0x10102c9, 0x7f0401b5
        };
        public static final int[] ATTRS_23 = {
            0x7f0401ff
        };
        public static final int[] lock = {
            0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f040088, 0x7f0400a1, 0x7f0400b7, 0x7f040109, 0x7f040120, 0x7f040137,
            0x7f0401cd, 0x7f0401ce, 0x7f0401e6, 0x7f0401e7, 0x7f040209, 0x7f04020e, 0x7f04026a
        };
        public static final int[] stopped = {
            0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f0401c3
        };
        public static final int[] ATTRS_26 = {
            0x1010124, 0x1010125, 0x1010142, 0x7f0401f1, 0x7f0401fc, 0x7f04020f, 0x7f040210, 0x7f040213, 0x7f04024b, 0x7f04024c,
            0x7f04024d, 0x7f040264, 0x7f040265, 0x7f040266
        };
        public static final int[] ATTRS_27 = {
            0x7f04002d, 0x7f04006e, 0x7f0400b9, 0x7f0400c8, 0x7f0401c5, 0x7f0401d4, 0x7f0401e9, 0x7f0401ea, 0x7f040211
        };
        public static final int[] ATTRS_28 = {
            0x10100af, 0x1010140, 0x7f04005a, 0x7f040090, 0x7f040091, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7,
            0x7f0400a8, 0x7f040153, 0x7f040154, 0x7f040159, 0x7f0401b0, 0x7f0401b1, 0x7f0401c3, 0x7f04020a, 0x7f04020b, 0x7f04020c,
            0x7f040253, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c
        };
        public static final int[] configTable20 = {
            0x1010000, 0x10100da, 0x7f0401b7, 0x7f0401b8, 0x7f040249
        };
        /**
         * An array of three values rather than a single int, reached at positions 0 to 2.
         */
        public static final int[] DEFAULT_INDEX = {
            0x10100d0, 0x10100f2, 0x10100f3
        };
    }

    public static final class Compat {

        /**
         * The eleven int constants take each value from 0 (ATTRS_09) to 10 (ATTRS_19) exactly
         * once. That matches positions 0 to 10 of the eleven-entry bluetoothAdapter array at the
         * end of this class.
         */
        public static final int gatt = 0x00000001;

        public static final int ATTRS_11 = 0x00000002;

        public static final int ATTRS_19 = 0x0000000a;

        public static final int ATTRS_12 = 0x00000003;

        public static final int ATTRS_13 = 0x00000004;

        public static final int ATTRS_16 = 0x00000007;

        public static final int ATTRS_14 = 0x00000005;

        public static final int ATTRS_15 = 0x00000006;

        public static final int ATTRS_18 = 0x00000009;

        public static final int ATTRS_17 = 0x00000008;

        public static final int ATTRS_09 = 0x00000000;

        /**
         * Same contents in the same order as the top-level ATTRS_01. They are separate arrays, so
         * changing an element of one leaves the other as it was.
         */
        public static final int[] ATTRS_01 = {0x010101a5, 0x0101031f, 0x7f040027};

        public static final int[] ATTRS_02 = {0x7f040134, 0x7f040204};

        /**
         * Equals the top-level context array. In the same way, context below equals top-level
         * ATTRS_14, wakeLock equals ATTRS_15 and attrsPair equals ATTRS_16.
         */
        public static final int[] ATTRS_03 = {0x010100b3, 0x7f040139, 0x7f04013a, 
                                              0x7f04013b, 0x7f04013e, 0x7f04013f, 
                                              0x7f040140};

        public static final int[] ATTRS_04 = {0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 
                                              0x7f0400ff, 0x7f040100, 0x7f040101};

        public static final int[] context = {0x01010532, 0x01010533, 0x0101053f, 
                                             0x0101056f, 0x01010570, 0x7f0400fa, 
                                             0x7f040102, 0x7f040103, 0x7f040104, 0x7f040267};

        public static final int[] wakeLock = {0x0101019d, 0x0101019e, 0x010101a1, 
                                              0x010101a2, 0x010101a3, 0x010101a4, 
                                              0x01010201, 0x0101020b, 0x01010510, 0x01010511, 
                                              0x01010512, 0x01010513};

        public static final int[] attrsPair = {0x010101a5, 0x01010514};

        /**
         * Here bluetoothAdapter is an array, while the top-level field of that name is the int 2,
         * so a reference must name the enclosing class to get the intended one.
         */
        public static final int[] bluetoothAdapter = {0x010100c4, 0x010100f1, 0x7f0400f3, 
                                                      0x7f0400f4, 0x7f0400f5, 0x7f0400f6, 
                                                      0x7f0400f7, 0x7f040138, 0x7f0401d3, 
                                                      0x7f0401f8, 0x7f0401fe};
    }
}
