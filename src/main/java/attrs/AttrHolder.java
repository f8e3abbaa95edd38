package attrs;

/**
 * Holder for a single attribute id.
 */
public final class AttrHolder {

    /**
     * Equals the last entry of COLOR_STATE_ATTRS, but as a separate literal, not a reference.
     */
    public static final int attrId = 2130968615;
}
