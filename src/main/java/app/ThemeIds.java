/*
 * Groups eight int constants in the 0x7f07 range; same-named fields in sibling classes hold
 * different values, so qualify each by its class.
 */
package app;

public final class ThemeIds {
	public static final int handler = 0x7f0700dd;
	public static final int ATTRS_04 = 0x7f0700cc;
	public static final int bluetoothAdapter = 0x7f0700df;
	public static final int ATTRS_02 = 0x7f0700c6;
	public static final int ATTRS_03 = 0x7f0700c7;
	public static final int ATTRS_01 = 0x7f0700c2;
	public static final int wakeLock = 0x7f0700da;
	public static final int context = 0x7f0700d9;
}
