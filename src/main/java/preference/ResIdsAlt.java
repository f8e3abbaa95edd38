package preference;

/**
 * Groups integer resource identifiers as public static final constants, which the Java compiler
 * inlines at each use site.
 */
public final class ResIdsAlt {
    public static final int context = 2131886333;
    public static final int string_7f1200f2 = 2131886322;
    public static final int string_7f1200f4 = 2131886324;
    public static final int string_7f1200f5 = 2131886325;
    public static final int string_7f1200f6 = 2131886326;
}
