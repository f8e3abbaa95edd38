/*
 * Deletes stored HeartRateZone records inside the Realm transaction that RemoveMeasuresTask runs.
 * The records are chosen by task.outer.val$period, either by a TimeRange or by being above or
 * below task.outer.val$rate. It then posts a toast to the main looper saying how many were
 * removed.
 */
package heartrate;

import android.os.Handler;
import android.os.Looper;

import cz.fendezo.mibandtools.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import model.HeartRateZone;
import data.TimeRange;
import util.Toaster;

class RemoveMeasuresTransaction implements Realm.Transaction {

    final RemoveMeasuresTask task;

    RemoveMeasuresTransaction(RemoveMeasuresTask task) {
        this.task = task;
    }

    @Override
    public void execute(Realm realm) {
        // Periods 4..12 select a time range; 1 and 2 filter by rate instead
        TimeRange selectedRange = null;
        // Each period code maps to at most one range, so 7 gives Today; any code outside 4 to 12
        // leaves selectedRange null.
        if (task.outer.val$period == 4) {
            selectedRange = TimeRange.LastHour;
        }
        if (task.outer.val$period == 5) {
            selectedRange = TimeRange.Last2Hours;
        }
        if (task.outer.val$period == 6) {
            selectedRange = TimeRange.Last4Hours;
        }
        if (task.outer.val$period == 7) {
            selectedRange = TimeRange.Today;
        }
        if (task.outer.val$period == 8) {
            selectedRange = TimeRange.Yesterday;
        }
        if (task.outer.val$period == 9) {
            selectedRange = TimeRange.ThisWeek;
        }
        if (task.outer.val$period == 10) {
            selectedRange = TimeRange.LastWeek;
        }
        if (task.outer.val$period == 11) {
            selectedRange = TimeRange.ThisMonth;
        }
        if (task.outer.val$period == 12) {
            selectedRange = TimeRange.LastMonth;
        }
        // The query starts over every HeartRateZone, so a period that adds no filter, such as 3,
        // matches and deletes all records.
        RealmQuery<HeartRateZone> measurementsQuery = realm.where(HeartRateZone.class);
        if (selectedRange != null) {
            measurementsQuery = measurementsQuery.between("timestamp", selectedRange.getStartTime(), selectedRange.getEndTime());
        } else {
            if (task.outer.val$period == 1) {
                // Both comparisons are strict: with val$rate 100, a rate of exactly 100 survives
                // period 1 and period 2.
                measurementsQuery = measurementsQuery.greaterThan("rate", task.outer.val$rate);
            }
            if (task.outer.val$period == 2) {
                measurementsQuery = measurementsQuery.lessThan("rate", task.outer.val$rate);
            }
        }

        // The count is taken before deleting, since afterwards the same query would match nothing.
        long deleted = measurementsQuery.count();
        measurementsQuery.findAll().deleteAllFromRealm();

        // With zero matches only the nothing-to-delete message is shown; otherwise the count goes
        // into the success text.
        // The message is shown on the main thread; the transaction runs on the task's own.
        new Handler(Looper.getMainLooper()).post(() -> {
        if (deleted > 0) {
            // deleted is the format argument of the success string.
            Toaster.showToast(task.outer.owner.getContext(),
                    task.outer.owner.getString(R.string.heart_rate_monitor_remove_measurements_success, deleted), true);
        } else {
            Toaster.showToast(task.outer.owner.getContext(),
                    R.string.heart_rate_monitor_remove_measurements_nothing_to_delete, true);
        }
        });

    }

}
