package base;

import state.ItemState;

/** A list item with a title, a value and a state. */
public abstract class BaseItem {
    public abstract Title getTitle();

    public abstract ItemState getState();

    public abstract long getValue();
}
