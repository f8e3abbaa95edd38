package io.realm;

/**
 * Stand-in for Realm's DynamicRealmObject: reads a stored object's field by its name.
 */
public class DynamicRealmObject {

    private final RealmModel object;

    public DynamicRealmObject(RealmModel object) {
        this.object = object;
    }

    public String getString(String fieldName) {
        Object value = RealmQuery.valueOf(object, fieldName);
        return value == null ? null : value.toString();
    }
}
