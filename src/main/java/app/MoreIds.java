/*
 * Holds one compile-time int constant, which Java inlines into any class that reads it.
 */
package app;

public final class MoreIds {
	public static final int ATTRS_01 = 0x7f0a0002;
}
