package model;

/** The options of a filter; an app filter has none. */
public interface FilterOptions {
}
