/*
 * Implements every overridden EventActionViewHolder method by throwing
 * UnsupportedOperationException that carries the message given at construction, so any use of an
 * instance fails with that explanation.
 */
package lifecycle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import support.EventActionViewHolder;

public class UnsupportedLifecycleFragment extends EventActionViewHolder {

    /**
     * Used by every override as the exception text; the constructor does not check it, so it may
     * be null.
     */
    private final String message;

    public UnsupportedLifecycleFragment(final String message) {
        this.message = message;
    }

    @Override
    public void dump(final String first, final FileDescriptor second, final PrintWriter third, final String[] fourth) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Throws instead of answering, so callers that check isActive or isDelegateSet before other
     * calls also fail here.
     */
    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void onStop() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isDelegateSet() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void onReceiveResult(final EventActionViewHolder.Entry first) {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void onDestroy() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public void onRestoreState(final EventActionViewHolder.Entry first) {
        throw new UnsupportedOperationException(message);
    }
}
