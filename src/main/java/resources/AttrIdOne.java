/*
 * Holds a single compile-time int constant, which callers copy in when compiled.
 */
package resources;

public final class AttrIdOne {
    public static final int ATTRS_01 = 2131165354;
}
