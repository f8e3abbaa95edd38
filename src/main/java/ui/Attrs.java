/*
 * Holds two integer resource ids, assigned once in a static initializer.
 */
package ui;

/**
 * Resource ID holder class
 */
public final class Attrs {
    
    public static final int ATTRS_01;
    public static final int ATTRS_02;
    
    static
    {
        ATTRS_01 = 2131230734;
        ATTRS_02 = 2131230729;
    }
}
