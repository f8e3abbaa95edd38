/*
 * Four fixed int values, set once when the class loads, for other code to read.
 */
package res;

public final class Attrs {
    
    public static final int ATTRS_04;
    
    public static final int ATTRS_02;
    
    public static final int ATTRS_03;
    
    public static final int ATTRS_01;

    static {
        // Assigning them in a static block means they are not compile-time constants, so other
        // classes read them at runtime instead of inlining them.
        ATTRS_04 = 2131886466;
        ATTRS_02 = 2131886253;
        ATTRS_03 = 2131886454;
        ATTRS_01 = 2131886101;
    }
}
