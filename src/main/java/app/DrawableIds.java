/*
 * Groups four int constants sharing the 0x7f02 upper half, declared out of numeric order.
 */
package app;

public final class DrawableIds {
	public static final int ATTRS_04 = 0x7f020009;
	public static final int ATTRS_02 = 0x7f020002;
	public static final int ATTRS_03 = 0x7f020008;
	public static final int ATTRS_01 = 0x7f020001;
}
