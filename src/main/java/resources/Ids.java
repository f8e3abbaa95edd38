/*
 * Fixed integer resource ids, with dimension ids grouped in a nested class.
 */
package resources;

/** Resource id constants. */
public final class Ids {
    public static final int ATTRS_01 = 0x7f08005f;

    public static final class Dimen {

        public static final int ATTRS_02 = 0x7f0700e6;

        public static final int ATTRS_03 = 0x7f0700e7;

        /**
         * This shares its name with the outer ATTRS_01 but has a different value, so qualify it as
         * Dimen.ATTRS_01.
         */
        public static final int ATTRS_01 = 0x7f0700e5;
    }
}
