/*
 * Exposes one public int constant that other code can reference.
 */
package resources;

public final class LibraryResourceIds {
    /**
     * A compile-time constant, so callers get this value copied in when compiled.
     */
    public static final int ATTRS_01 = 2131034112;
}
