/*
 * Holds one compile-time int constant, inlined into any code that reads it.
 */
package resources;

public final class AttrIdThree {
    public static final int ATTRS_01 = 2131886292;
}
