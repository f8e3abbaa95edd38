/*
 * Declares a final class with no members of its own, typed only as an EventActionViewHolder.
 */
package fitness;

import common.EventActionViewHolder;

public final class FitBleApiClient implements EventActionViewHolder {
}
