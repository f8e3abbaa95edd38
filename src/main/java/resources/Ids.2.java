package resources;

/**
 * Constants only; values sit in one run, so keep them matching the resource table.
 */
public final class Ids {

    public static final int ATTRS_02 = 0x7f0700e6;

    public static final int ATTRS_03 = 0x7f0700e7;

    public static final int ATTRS_01 = 0x7f0700e5;
}
