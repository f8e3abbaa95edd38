package resources;

/**
 * Resource IDs.
 */
public final class Attrs
{
    /**
     * The scalar ints here are compile-time constants inlined into callers, so changing one needs
     * dependent classes recompiled.
     */
    public final static int ATTRS_11 = 5;
    public final static int ATTRS_04 = 1;
    public final static int ATTRS_03 = 0;
    public final static int ATTRS_12 = 6;

    /**
     * final fixes only the array reference; element values stay writable through these public
     * fields.
     */
    public final static int[] ATTRS_01 = { 0x010101a5, 0x0101031f, 0x7f040027 };
    public final static int ATTRS_09 = 3;
    public final static int[] ATTRS_02 = { 0x7f040134, 0x7f040204 };
    public final static int[] ATTRS_13 = { 0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100, 0x7f040101 };
    public final static int[] context = { 0x010100b3, 0x7f040139, 0x7f04013a, 0x7f04013b, 0x7f04013e, 0x7f04013f, 0x7f040140 };
    public final static int bluetoothAdapter = 2;
    public final static int gatt = 4;
    public final static int handler = 1;
    public final static int[] ATTRS_14 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0400fa, 0x7f040102, 0x7f040103, 0x7f040104, 0x7f040267 };
    public final static int[] ATTRS_15 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public final static int[] ATTRS_16 = { 0x010101a5, 0x01010514 };
    public final static int wakeLock = 0;

}
