package io.realm;

/**
 * Stand-in for Realm's RealmModel (Realm's native library can't load here): the mark of a class
 * whose objects the in-memory Realm stand-in keeps.
 */
public interface RealmModel {
}
