/*
 * Holds eleven long values for a ColumnInfo subclass and copies all of them between instances.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

final class ColumnInfoImpl extends ColumnInfo {
    /**
     * copy transfers each field here one by one, so a new field must be added there too or the
     * destination keeps its old value.
     */
    long ATTRS_09;
    long ATTRS_11;
    long ATTRS_12;
    long ATTRS_13;
    long ATTRS_14;
    long ATTRS_15;
    long bluetoothAdapter;
    long context;
    long gatt;
    long handler;
    long wakeLock;

    @Override // io.realm.internal.ColumnInfo
    protected final void copy(ColumnInfo columnInfo, ColumnInfo other) {
        // Both casts throw ClassCastException unless each argument is a ColumnInfoImpl.
        ColumnInfoImpl src = (ColumnInfoImpl) columnInfo;
        ColumnInfoImpl dst = (ColumnInfoImpl) other;
        dst.wakeLock = src.wakeLock;
        dst.handler = src.handler;
        dst.bluetoothAdapter = src.bluetoothAdapter;
        dst.ATTRS_09 = src.ATTRS_09;
        dst.gatt = src.gatt;
        dst.ATTRS_11 = src.ATTRS_11;
        dst.ATTRS_12 = src.ATTRS_12;
        dst.ATTRS_13 = src.ATTRS_13;
        dst.ATTRS_14 = src.ATTRS_14;
        dst.ATTRS_15 = src.ATTRS_15;
        dst.context = src.context;
    }

    // Starts with an empty column map.
    protected ColumnInfoImpl() {
        super(0);
    }
}
