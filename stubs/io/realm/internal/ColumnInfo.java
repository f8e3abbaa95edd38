package io.realm.internal;

/**
 * Stand-in for Realm's ColumnInfo, the base of the generated column-key holders: a key holder
 * copies its keys from another of its kind.
 */
public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
