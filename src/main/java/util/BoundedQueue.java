package util;

import java.util.ArrayDeque;

/**
 * First-in first-out queue that holds at most its capacity; offer refuses more.
 */
public class BoundedQueue<T> {
    private final ArrayDeque<T> elements = new ArrayDeque<>();
    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    /** The oldest element, taken out, or null when empty. */
    public T poll() {
        return elements.poll();
    }

    /** False, and nothing added, when the queue is full. */
    public boolean offer(T element) {
        return elements.size() < capacity && elements.offer(element);
    }
}
