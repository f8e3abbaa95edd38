package model;

/** A list entry that may carry extra values. */
public abstract class BaseItem {

    /** The extra values of an entry. */
    public static class Extras {
    }

    public abstract Extras getExtras();
}
