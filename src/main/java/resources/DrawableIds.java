package resources;

/** Resource identifiers of drawable entries. */
public final class DrawableIds {
    public static final int ID_031D;

    static {
        // Static-block assignment keeps this value from being inlined into referencing classes.
        ID_031D = 2131232285;
    }
}
