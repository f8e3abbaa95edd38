package connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import operations.Operation;

/**
 * One queued band request: its operations run in order on the band thread, after an optional
 * delay. A higher priority runs first; equal priorities run in the order they were queued.
 */
public class Request implements Comparable<Request> {

    private static final AtomicLong sequence = new AtomicLong();

    private final List<Operation> operations = new ArrayList<>();
    private final long order = sequence.incrementAndGet();
    private long delay;
    private int priority;

    public Request(Operation... operations) {
        for (Operation operation : operations)
            add(operation);
    }

    public void add(Operation operation) {
        if (operation == null)
            return;
        operations.add(operation);
        priority = Math.max(priority, operation.getPriority());
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    void run(AccessToken token) {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        for (Operation operation : operations) {
            try {
                operation.execute(token);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public int compareTo(Request other) {
        return priority != other.priority ? Integer.compare(other.priority, priority) : Long.compare(order, other.order);
    }
}
