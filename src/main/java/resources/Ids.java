package resources;

/** Resource id constants. */
public final class Ids {
    /**
     * A single id, unlike the array of the same name in Attrs.
     */
    public static final int ATTRS_01 = 0x7f08005f;
}
