/*
 * Exposes one public integer constant for other code to reference.
 */
package constants;

public final class Attrs {
    /**
     * A compile-time constant, so referencing classes inline this value.
     */
    public static final int RESOURCE_ID = 2131820690;
}
