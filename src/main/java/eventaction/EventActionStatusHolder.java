/*
 * Abstract event action that logs one negated flag from an incoming Status, then returns that
 * Status itself.
 */
package eventaction;

import com.google.android.gms.common.api.Status;

import eventapi.EventActionResult;
import eventapi.EventActionViewHolder;

abstract class EventActionStatusHolder
        extends EventActionBase {
    EventActionStatusHolder(EventActionViewHolder holder) {
        super(holder);
    }

    @Override
    protected EventActionResult handleStatus(Status status) {
        // The boolean from Status is inverted before logging.
        EventActionLog.EventActionLogger.log(!status.l111l1ll1111lllllll11llll1ll111l11ll1lll11l1l11l111lll11l1l1ll1l11l111llll1lll1lll1111l11ll1l111llll1llll1lllll1lll1l11ll1lllll());
        // No new result is built; callers receive the same Status object.
        return status;
    }
}
