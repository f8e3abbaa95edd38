/*
 * Declares one generic copy callback taking a RealmModel source and a ColumnMap.
 */
package io.realm;

public interface ObjectCopier<T extends RealmModel> {
    void copy(T src, ColumnMap cache);
}
