package resources;

/**
 * Each array lists attribute ids in ascending order.
 */
public final class Attrs {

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

    /**
     * The scalar values run from 0 to 10 with none repeated, one slot per entry of the
     * eleven-entry bluetoothAdapter array.
     */
    public static final int ATTRS_09 = 0x00000000;

    public static final int[] ATTRS_01 = {0x010101a5, 0x0101031f, 0x7f040027};

    public static final int[] ATTRS_02 = {0x7f040134, 0x7f040204};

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
     * Inserting or reordering ids here moves the entry each scalar constant lines up with, so keep
     * both sets in step.
     */
    public static final int[] bluetoothAdapter = {0x010100c4, 0x010100f1, 0x7f0400f3, 
                                                  0x7f0400f4, 0x7f0400f5, 0x7f0400f6, 
                                                  0x7f0400f7, 0x7f040138, 0x7f0401d3, 
                                                  0x7f0401f8, 0x7f0401fe};
}
