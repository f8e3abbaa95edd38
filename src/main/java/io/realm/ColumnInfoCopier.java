/*
 * Holds nine long values in a ColumnInfo subclass and copies every one of them, field by field,
 * from one instance to another.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

final class ColumnInfoCopier
extends ColumnInfo {
    long wakeLock;
    long handler;
    long bluetoothAdapter;
    long ATTRS_09;
    long gatt;
    long ATTRS_11;
    long ATTRS_12;
    long ATTRS_13;
    long context;

    @Override
    protected final void copy(ColumnInfo src, ColumnInfo dst) {
        // Both casts throw ClassCastException if either argument is a different ColumnInfo
        // subclass, so src and dst must both be ColumnInfoCopier instances.
        ColumnInfoCopier srcCasted = (ColumnInfoCopier)src;
        ColumnInfoCopier dstCasted = (ColumnInfoCopier)dst;
        dstCasted.wakeLock = srcCasted.wakeLock;
        dstCasted.handler = srcCasted.handler;
        dstCasted.bluetoothAdapter = srcCasted.bluetoothAdapter;
        dstCasted.ATTRS_09 = srcCasted.ATTRS_09;
        dstCasted.gatt = srcCasted.gatt;
        dstCasted.ATTRS_11 = srcCasted.ATTRS_11;
        dstCasted.ATTRS_12 = srcCasted.ATTRS_12;
        dstCasted.ATTRS_13 = srcCasted.ATTRS_13;
        dstCasted.context = srcCasted.context;
    }

    protected ColumnInfoCopier() {
        super(0);
    }
}
