package io.realm;

/**
 * Stand-in for Realm's RealmAsyncTask: what executeTransactionAsync hands back (the app's
 * async.ExecutorTask).
 */
public interface RealmAsyncTask {
}
