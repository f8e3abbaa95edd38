package com.google.android.gms.common.api.internal;

import catalog.Item;
import com.google.android.gms.common.api.internal.Catalog.Selector;

/**
 * Base for results that select items for a given selector.
 */
public abstract class SelectionBase extends ResultBase {

    /**
     * The int argument is handed unchanged to the ResultBase constructor.
     */
    public SelectionBase(int i) {
        super(i);
    }

    public abstract Item[] selectItems(Selector<?> selector);

    public abstract boolean matches(Selector<?> selector);
}
