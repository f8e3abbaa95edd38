package model;

/**
 * Extra details a list item may show; none of the current items has any.
 */
public class ItemDetails {
}
