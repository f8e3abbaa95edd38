package io.realm;

/**
 * The field accessors of the heart-rate record, as Realm's code generation names them for its
 * proxy (io/realm/HeartRateRealmProxy).
 */
public interface HeartRateRealmProxyInterface {
    long realmGetTimestamp();

    void realmSetTimestamp(long timestamp);

    int realmGetRate();

    void realmSetRate(int rate);

    boolean realmGetSyncedGoogleFit();

    void realmSetSyncedGoogleFit(boolean syncedGoogleFit);
}
