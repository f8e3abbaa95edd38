package util;

/**
 * Bounded queue whose poll and offer operations are guarded by a shared lock.
 */
public class SynchronizedBoundedQueue<T> extends BoundedQueue<T> {
    /**
     * Private lock, so callers synchronizing on this queue instance do not block poll or offer.
     */
    private final Object lock = new Object();
    public SynchronizedBoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public T poll() {
        // Same lock as offer, so poll and offer never run concurrently.
        synchronized (lock) {
            return super.poll();
        }
    }
    @Override
    public boolean offer(T element) {
        synchronized (lock) {
            return super.offer(element);
        }
    }
}
