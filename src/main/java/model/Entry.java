package model;

/**
 * An item kept in one of the app's stored lists.
 */
public interface Entry {
}
