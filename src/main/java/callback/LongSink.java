/*
 * Declares a single-method callback that receives primitive long values.
 */
package callback;

public interface LongSink {
    /**
     * Takes a primitive long, so callers avoid boxing to Long.
     */
    void accept(long value);
}
