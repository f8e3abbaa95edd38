package model;

/**
 * Base of the items shown in the app's lists.
 */
public abstract class ListItem implements Entry {

    /** The colour of the item's dot in the list. */
    public int getBackgroundColor() {
        return 0xFF1565C0;
    }

    public abstract ItemDetails getDetails();
}
