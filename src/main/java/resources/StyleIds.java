package resources;

/**
 * Resource ID constants.
 */
public final class StyleIds
{
    /**
     * Compile-time constant: callers inline this value, so changing it needs them recompiled.
     */
    public final static int ITEM_ID = 0x7f0400b0;

}
