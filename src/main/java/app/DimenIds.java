/*
 * Groups three compile-time int constants whose values all begin with 0x7f0c.
 */
package app;

public final class DimenIds {
	public static final int ATTRS_02 = 0x7f0c0034;
	public static final int ATTRS_03 = 0x7f0c003b;
	public static final int ATTRS_01 = 0x7f0c0033;
}
