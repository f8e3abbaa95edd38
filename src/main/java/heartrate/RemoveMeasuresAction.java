package heartrate;

import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;

/**
 * Removal of stored heart-rate measurements, chosen on the settings screen: a period (or a rate
 * limit with its value) whose measurements go.
 */
public class RemoveMeasuresAction {

    final Fragment owner;
    final int val$period;
    final int val$rate;

    public RemoveMeasuresAction(Fragment owner, int period, int rate) {
        this.owner = owner;
        this.val$period = period;
        this.val$rate = rate;
    }

    public void run() {
        // Each run builds and runs a new task with no arguments, tied to the host activity,
        // showing fixed title, please-wait and delete-icon resources.
        new RemoveMeasuresTask(this,
                owner.getActivity(),
                true, R.string.heart_rate_monitor_remove_measurements_title, R.string.please_wait,
                R.drawable.ic_delete_sweep_black_48dp).execute(new Void[0]);
    }
}
