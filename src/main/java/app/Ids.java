/*
 * Groups six int constants in the 0x7f09 range; wakeLock and context here are plain ints, not
 * objects.
 */
package app;

public final class Ids {
	public static final int ATTRS_04 = 0x7f090108;
	public static final int ATTRS_02 = 0x7f090092;
	public static final int ATTRS_03 = 0x7f090107;
	public static final int ATTRS_01 = 0x7f090091;
	public static final int wakeLock = 0x7f090150;
	public static final int context = 0x7f09014f;
}
