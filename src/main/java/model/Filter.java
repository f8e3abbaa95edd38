package model;

/** Something that notifications are matched against, with its options. */
public abstract class Filter {

    public abstract FilterOptions getOptions();
}
