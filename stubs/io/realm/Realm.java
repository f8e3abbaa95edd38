package io.realm;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import async.ExecutorTask;

/**
 * Stand-in for Realm (io.realm), whose served builds need a native library that can't load here.
 * It keeps the objects in memory, one default Realm per running application: queries really
 * filter, sort and count them, transactions add and delete them (a cancelled one puts the lists
 * back), and after each commit the change listeners hear of it on the thread that registered
 * them. Objects are kept as they are, without managed copies.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Object, Store> STORES = new WeakHashMap<>();
    private static final ThreadPoolExecutor ASYNC = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    final Store store;
    private boolean closed;
    private Map<Class<?>, List<RealmModel>> rollback;

    private Realm(Store store) {
        this.store = store;
    }

    /** The default Realm of the running application. */
    public static Realm getDefaultInstance() {
        // Each call makes a new instance, needs no Realm.init and is tied to no thread; Realm
        // throws IllegalStateException before init or when an instance is used on another thread.
        return new Realm(currentStore());
    }

    static Store currentStore() {
        Object app = ActivityThread.currentApplication();
        synchronized (STORES) {
            Store store = STORES.get(app == null ? STORES : app);
            if (store == null) {
                STORES.put(app == null ? STORES : app, store = new Store());
            }
            return store;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        // The lock is reentrant, so a nested beginTransaction on the same thread succeeds and
        // replaces the snapshot; Realm throws IllegalStateException there.
        store.writeLock.lock();
        synchronized (store) {
            rollback = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : store.tables.entrySet()) {
                rollback.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    public void commitTransaction() {
        rollback = null;
        store.writeLock.unlock();
        store.notifyListeners();
    }

    public void cancelTransaction() {
        synchronized (store) {
            store.tables.clear();
            store.tables.putAll(rollback);
            store.version++;
        }
        rollback = null;
        store.changed.clear();
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    /** Runs the transaction and commits it; if it throws, its changes are undone. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction on a worker thread, with a Realm of its own. */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction) {
        final Store store = this.store;
        Future<?> future = ASYNC.submit(new Runnable() {
            @Override
            public void run() {
                new Realm(store).executeTransaction(transaction);
            }
        });
        return new ExecutorTask(future, ASYNC);
    }

    /** Stores the object (itself, as it is) and returns it. */
    public <E extends RealmModel> E copyToRealm(E object) {
        store.add(object);
        return object;
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        store.addListener(listener, this);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        // Drops the listener from every Realm and results of the store that hold it, not only from
        // this Realm as in Realm.
        store.removeListener(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only sets the flag; queries and writes still work afterwards, whereas a closed Realm
        // instance throws IllegalStateException.
        closed = true;
    }

    /** The objects of one application, and who listens to their changes. */
    static final class Store {
        final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final Set<Class<?>> changed = new HashSet<>();
        private final List<Listener> listeners = new ArrayList<>();
        long version;

        synchronized List<RealmModel> table(Class<?> clazz) {
            List<RealmModel> table = tables.get(clazz);
            if (table == null) {
                tables.put(clazz, table = new ArrayList<>());
            }
            return table;
        }

        void add(RealmModel object) {
            checkWrite();
            synchronized (this) {
                if (!contains(object)) {
                    table(object.getClass()).add(object);
                }
                changed(object.getClass());
            }
        }

        void remove(RealmModel object) {
            checkWrite();
            synchronized (this) {
                List<RealmModel> table = table(object.getClass());
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        changed(object.getClass());
                        return;
                    }
                }
            }
        }

        synchronized boolean contains(RealmModel object) {
            for (RealmModel stored : table(object.getClass())) {
                if (stored == object) {
                    return true;
                }
            }
            return false;
        }

        private void changed(Class<?> clazz) {
            changed.add(clazz);
            version++;
        }

        private void checkWrite() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized Listener addListener(RealmChangeListener<?> listener, Object target) {
            Looper looper = Looper.myLooper();
            // A thread without a Looper gets its listener called on the main thread; Realm throws
            // IllegalStateException when a listener is added on such a thread.
            Listener added = new Listener(listener, target, new Handler(looper != null ? looper : Looper.getMainLooper()));
            listeners.add(added);
            return added;
        }

        synchronized void removeListener(RealmChangeListener<?> listener) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).listener == listener) {
                    listeners.remove(i);
                }
            }
        }

        /** After a commit: every Realm listener, and each listener of results over a changed class. */
        void notifyListeners() {
            List<Listener> toTell = new ArrayList<>();
            synchronized (this) {
                for (Listener listener : listeners) {
                    if (!(listener.target instanceof RealmResults)
                            || changed.contains(((RealmResults<?>) listener.target).clazz)) {
                        toTell.add(listener);
                    }
                }
                changed.clear();
            }
            for (Listener listener : toTell) {
                listener.post(this);
            }
        }

        synchronized boolean isRegistered(Listener listener) {
            return listeners.contains(listener);
        }
    }

    static final class Listener {
        final RealmChangeListener<?> listener;
        final Object target;
        final Handler handler;

        Listener(RealmChangeListener<?> listener, Object target, Handler handler) {
            this.listener = listener;
            this.target = target;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        void post(final Store store) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (store.isRegistered(Listener.this)) {
                        ((RealmChangeListener<Object>) listener).onChange(target);
                    }
                }
            });
        }
    }
}
