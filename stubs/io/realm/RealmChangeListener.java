package io.realm;

/**
 * Stand-in for Realm's RealmChangeListener: told after each committed write to the Realm.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
