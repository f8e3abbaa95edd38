/*
 * Declares a single compile-time int constant in a final class.
 */
package resources;

public final class ResIds3 {

    public static final int ATTRS_01 = 0x7f070139;
}
