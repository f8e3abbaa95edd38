/*
 * Holds one int constant; changing it requires recompiling every class that uses it.
 */
package resources;

public final class AttrIdTwo {
    public static final int ATTRS_01 = 2130968680;
}
