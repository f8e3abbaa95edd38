package heartrate;

import cz.fendezo.mibandtools.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import util.Notifier;

/**
 * Runs inside a Realm transaction on the task's instance; period and rate come from the action
 * that started the task.
 */
class RemoveMeasuresTransaction implements Realm.Transaction {

    final RemoveMeasuresTask task;

    RemoveMeasuresTransaction(RemoveMeasuresTask task) {
        this.task = task;
    }

    @Override
    public void execute(Realm realm) {
        // Periods 4..12 select a time range; 1 and 2 filter by rate instead
        HeartRate.Range selectedRange = null;
        if (task.outer.val$period == 4) {
            selectedRange = HeartRate.Range.LastHour;
        }
        if (task.outer.val$period == 5) {
            selectedRange = HeartRate.Range.Last2Hours;
        }
        if (task.outer.val$period == 6) {
            selectedRange = HeartRate.Range.Last4Hours;
        }
        if (task.outer.val$period == 7) {
            selectedRange = HeartRate.Range.Today;
        }
        if (task.outer.val$period == 8) {
            selectedRange = HeartRate.Range.Yesterday;
        }
        if (task.outer.val$period == 9) {
            selectedRange = HeartRate.Range.ThisWeek;
        }
        if (task.outer.val$period == 10) {
            selectedRange = HeartRate.Range.LastWeek;
        }
        if (task.outer.val$period == 11) {
            selectedRange = HeartRate.Range.ThisMonth;
        }
        if (task.outer.val$period == 12) {
            selectedRange = HeartRate.Range.LastMonth;
        }
        RealmQuery<HeartRate.Measurement> measurementsQuery = realm.where(HeartRate.Measurement.class);
        // A period outside 1..12 matches neither branch, so the query keeps no filter and covers
        // every stored measurement.
        if (selectedRange != null) {
            measurementsQuery = measurementsQuery.lll11l111l1l1ll11ll1ll111l11l1llllllll111l11ll1l11lll1l11lll1l111llll11l1l11lll111lll11l1ll1l11l1lll111l1ll11l111l11l11l1111lll("timestamp", selectedRange.getStart(), selectedRange.getEnd());
        } else {
            // Periods 1 and 2 both compare the rate field against val$rate, each through a
            // different query condition.
            if (task.outer.val$period == 1) {
                measurementsQuery = measurementsQuery.llll1l11ll11ll1111lll11111ll111lll1ll11lll11ll11l1ll11ll11lll1lllll11ll11l1l11lll11l1l1lll1ll111l1l1111ll111111lll11lllll11ll11("rate", task.outer.val$rate);
            }
            if (task.outer.val$period == 2) {
                measurementsQuery = measurementsQuery.l11ll1ll1lllll11llll1lllll1ll1ll11111l11ll11l11l111l111ll11111ll1lll1l11ll11111llll111l1ll1ll11l1l11l1111lll1ll1l1llll1l111111l("rate", task.outer.val$rate);
            }
        }

        // The count is read before the next call runs, so the message reports how many
        // measurements matched at that point.
        long deleted = measurementsQuery.count();
        measurementsQuery.l111l1lll1l1l1111ll1l1l11l11l1l1lll11ll111111111l111111ll1ll1lllll111ll1111111ll111l11ll1111ll1lllll1ll1l1l1lllll1lllll11l1ll11().l111l1ll1111lllllll11llll1ll111l11ll1lll11l1l11l111lll11l1l1ll1l11l111llll1lll1lll1111l11ll1l111llll1llll1lllll1lll1l11ll1lllll();

        // With zero matches only the nothing-to-delete message is shown; otherwise the count goes
        // into the success text.
        if (deleted > 0) {
            Notifier.showMessage(task.outer.owner.getContext(),
                    task.outer.owner.getString(R.string.heart_rate_monitor_remove_measurements_success, deleted), true);
        } else {
            Notifier.showMessageRes(task.outer.owner.getContext(),
                    R.string.heart_rate_monitor_remove_measurements_nothing_to_delete, true);
        }

    }

}
