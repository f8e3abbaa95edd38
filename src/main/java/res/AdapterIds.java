/*
 * Holds one integer constant, assigned once in a static initializer when the class loads.
 */
package res;

public final class AdapterIds {
    public static final int ATTRS_01;
    
    static {
        ATTRS_01 = 2131493013;
    }
}
