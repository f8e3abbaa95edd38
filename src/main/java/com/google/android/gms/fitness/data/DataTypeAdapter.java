/*
 * Adapts fitness DataType objects to the generic TypeDescriptor interface, so callers can read a
 * type's name, field count and each field's name, format and optionality by index. Every method
 * casts its Object argument to DataType and reads fields from getFields() by position; the class
 * holds no state, so one shared instance serves all callers.
 */
package com.google.android.gms.fitness.data;

import descriptor.TypeDescriptor;

final class DataTypeAdapter implements TypeDescriptor {

    /**
     * Shared by the per-field methods; the index goes straight to the list with no range check
     * here.
     */
    private static Field getField(DataType type, int i2) {
        return (Field) type.getFields().get(i2);
    }

    @Override
    public final String getTypeName(Object o) {
        return ((DataType) o).l1l11ll1l1l1ll111ll1l1l11lllll111l1llll1lll111l1l1l1111ll1ll11l11lll111ll1l1l1l1ll1l1ll1l1111lll111111l11ll11llll1l1l1llll11l1l();
    }

    @Override
    public final String getFieldName(Object o, int i2) {
        return getField((DataType) o, i2).getName();
    }

    @Override
    public final boolean isKnownType(String str) {
        // A type name counts as known exactly when the lookup returns a non-null result.
        return llll1ll11l1lllll11l11111ll111l111llllllllll1l1l1l1l1111ll1ll11lll1l1lll1llllll1ll1111ll111lllll111lllll11l11l11ll1l1ll111l11ll1lll11l1llllll111l1111llll1ll1l1l11ll1lll1ll1l1l11l1ll1l11l11ll111111l1l1ll1l11l1l1l111lll11l1l1llll11ll11l1l1l.l1llll1lll1l1llll111l11ll111l1ll11l1ll1111111l1lll1lll1l1ll111111ll11l1l1llll1llll111ll1l111llll1ll1l1l111ll11l1111l111l111l11l(str) != null;
    }

    @Override
    public final boolean isFieldOptional(Object o, int i2) {
        // Comparing against Boolean.TRUE makes a null result count as not optional, the same as
        // false.
        return Boolean.TRUE.equals(getField((DataType) o, i2).isOptional());
    }

    @Override
    public final int getFieldFormat(Object o, int i2) {
        return getField((DataType) o, i2).getFormat();
    }

    @Override
    public final int getFieldCount(Object o) {
        return ((DataType) o).getFields().size();
    }
    private DataTypeAdapter() {}
    public static final DataTypeAdapter INSTANCE = new DataTypeAdapter();
}
