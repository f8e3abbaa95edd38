package connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import android.content.Intent;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import operations.Operation;
import progress.ProgressBroadcaster;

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

    public Request enqueueStep(Operation operation) {
        add(operation);
        return this;
    }

    public Request enqueueStepIf(boolean condition, Operation operation) {
        if (condition)
            add(operation);
        return this;
    }

    /** Shows the progress of the operation with its text; text 0 clears it. A silent request shows none. */
    public Request enqueue(boolean silent, int textRes, int progress) {
        if (!silent)
            add(new ProgressBroadcaster(textRes, progress));
        return this;
    }

    /** Waits between two steps. */
    public Request delay(long ms) {
        add(token -> pause(ms));
        return this;
    }

    /** Sends a local broadcast once the steps before it are done. */
    public Request broadcast(Intent intent) {
        add(token -> LocalBroadcastManager.getInstance(token.getContext()).sendBroadcast(intent));
        return this;
    }

    /** Tells the screens that the operation failed ("miband_error"), which show the message in a dialog. */
    public Request setError(boolean rejected, int messageRes, boolean show) {
        if (show)
            broadcast(new Intent("miband_error").putExtra("message", messageRes));
        return this;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    void run(AccessToken token) {
        if (delay > 0)
            pause(delay);
        for (Operation operation : operations) {
            try {
                operation.execute(token);
            } catch (Throwable e) {
                Log.e("Request", "Operation failed, skipping the remaining steps", e);
                return;
            }
        }
    }

    @Override
    public int compareTo(Request other) {
        return priority != other.priority ? Integer.compare(other.priority, priority) : Long.compare(order, other.order);
    }
}
