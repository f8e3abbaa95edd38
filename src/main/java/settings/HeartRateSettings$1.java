/*
 * Handles the remove-measurements action by building a task bound to the host activity and running
 * it. The task's title, please-wait message and delete icon are fixed resources.
 */
package settings;

import cz.fendezo.mibandtools.R;

class HeartRateSettings$1
        implements preferences.ActionPreference.OnActionListener {

    final HeartRateSettings settings;
    final int titleRes;
    final int messageRes;

    HeartRateSettings$1(HeartRateSettings settings, final int titleRes, final int messageRes) {
        this.settings = settings;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    public void onRemoveMeasurementsClicked(final preferences.ActionPreference preference, final preferences.ActionItem value) {
        // Each click builds and runs a new task instance, with this listener handed in so the task
        // can reach the settings through it.
        new HeartRateSettings$1$1(this,
                settings.getHostActivity(),
                true, R.string.heart_rate_monitor_remove_measurements_title, R.string.please_wait,
                R.drawable.ic_delete_sweep_black_48dp).execute(new Void[0]);
    }
}
