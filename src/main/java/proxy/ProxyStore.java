/*
 * Declares lookups by key (a value, label and timeout in a caller-chosen unit) and by key and
 * index (a weight, count and enabled flag).
 */
package proxy;

import java.util.concurrent.TimeUnit;

public interface ProxyStore<DP, DT> {
    SourceList<DT> getSources();

    double getWeight(DP key, final int index);

    DT getValue(final DP key);

    int getCount(final DP key, final int index);

    String getLabel(DP key);

    long getTimeout(DP key, TimeUnit timeUnit);

    boolean isEnabled(DP key, int index);
}
