package io.realm.internal;

/**
 * Stand-in for Realm's generated-proxy interface. The in-memory Realm stand-in keeps the app's
 * objects themselves and makes no proxies, so nothing implements it here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
