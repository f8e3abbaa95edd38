/*
 * Declares one compile-time int constant in a final class with no methods.
 */
package resources;

public final class ResIds1 {

    public static final int ATTRS_01 = 0x7f0c006a;
}
