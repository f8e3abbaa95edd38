package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the live results of a query. Each read sees the objects as
 * they are after the latest write; listeners hear of commits that touch the query's class.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final Class<E> clazz;
    private final RealmQuery<E> query;
    private boolean loadPending;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query.freeze();
        this.clazz = query.clazz;
        this.loadPending = async;
    }

    private List<E> rows() {
        synchronized (query.store) {
            if (version != query.store.version) {
                rows = query.run();
                version = query.store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.Listener added = query.store.addListener(listener, this);
        if (loadPending) {
            loadPending = false;
            added.post(query.store);
        }
    }

    /**
     * Removes the listener from every results and Realm of the store that hold it, where Realm
     * removes it from these results only.
     */
    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.removeListener(listener);
    }

    /** Deletes every object of the results; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        List<E> all = rows();
        for (E object : all) {
            query.store.remove((RealmModel) object);
        }
        return !all.isEmpty();
    }

    public Number sum(String field) {
        // The sum is always a Double here; Realm gives a Long for integer fields and skips null
        // values, which throw NullPointerException here.
        double sum = 0;
        for (E object : rows()) {
            sum += ((Number) RealmQuery.valueOf(object, field)).doubleValue();
        }
        return sum;
    }

    public double average(String field) {
        return isEmpty() ? 0 : sum(field).doubleValue() / size();
    }

    public Number min(String field) {
        Number min = null;
        for (E object : rows()) {
            Number value = (Number) RealmQuery.valueOf(object, field);
            if (min == null || RealmQuery.compare(value, min) < 0) min = value;
        }
        return min;
    }

    public Number max(String field) {
        Number max = null;
        for (E object : rows()) {
            Number value = (Number) RealmQuery.valueOf(object, field);
            if (max == null || RealmQuery.compare(value, max) > 0) max = value;
        }
        return max;
    }
}
