/*
 * Wraps a handler and one entry as a Runnable; each run call passes that same entry to
 * handler.handle.
 */
package tasks;

final class Worker implements Runnable {
    private final Handler handler;
    private final Container.Entry entry;

    Worker(
            Handler handler,
            Container.Entry entry) {
        this.handler = handler;
        this.entry = entry;
    }

    @Override
    public final void run() {
        handler.handle(entry);
    }
}
