/*
 * Groups eight int constants in the 0x7f04 range, declared out of numeric order.
 */
package app;

public final class LayoutIds {
	public static final int ATTRS_04 = 0x7f040203;
	public static final int ATTRS_01 = 0x7f040200;
	public static final int bluetoothAdapter = 0x7f04022a;
	public static final int ATTRS_02 = 0x7f04009f;
	public static final int ATTRS_03 = 0x7f040155;
	/**
	 * A separate constant from ATTRS_01, with a different value.
	 */
	public static final int ATTRS_01_2 = 0x7f04009c;
	public static final int wakeLock = 0x7f040202;
	public static final int context = 0x7f040201;
}
