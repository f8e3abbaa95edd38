/*
 * Immutable item that stores a raw title string, a numeric value and a state, and hands them out
 * through the BaseItem getters.
 */
package items;

import base.BaseItem;
import base.Title;
import state.ItemState;

public final class Item extends BaseItem {
    private final String title;
    private final long value;
    private final ItemState context;

    public Item(String title,
                long value,
                ItemState context) {
        this.title = title;
        this.value = value;
        this.context = context;
    }

    @Override
    public Title getTitle() {
        // A new Title is parsed on every call, and a null title gives null.
        return title != null ? Title.parse(title) : null;
    }

    @Override
    public ItemState getState() {
        return context;
    }

    @Override
    public long getValue() {
        return value;
    }
}
