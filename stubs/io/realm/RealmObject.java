package io.realm;

/**
 * Stand-in for Realm's RealmObject, the base of stored classes: an object deletes itself from the
 * application's Realm.
 */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from the Realm; needs a write transaction. */
    public void deleteFromRealm() {
        Realm.currentStore().remove(this);
    }
}
