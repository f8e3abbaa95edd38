package app;

import android.annotation.SuppressLint;

import com.github.clans.fab.FloatingActionMenu;

/**
 * Silences the lint check on fragment constructors, since this one takes all its state as
 * arguments.
 */
@SuppressLint("ValidFragment")
public class AlarmsFragment extends BaseFragment implements FragmentCallbacks {
    private int adapter2;
    private int alarmsChangedReceiver;
    private boolean maximumRate;
    private boolean eventProfiles;

    public AlarmsFragment(int adapter2, int alarmsChangedReceiver, boolean maximumRate, boolean eventProfiles) {
        this.adapter2 = adapter2;
        this.alarmsChangedReceiver = alarmsChangedReceiver;
        this.maximumRate = maximumRate;
        this.eventProfiles = eventProfiles;
    }

    @Override
    public int getAdapter2() {
        return adapter2;
    }

    @Override
    public void setHapticEnabled(boolean hapticEnabled) {}

    @Override
    public void onEmptyEvent() {}

    @Override
    public int getItemLimit() {
        // Fixed at 40, independent of the constructor arguments.
        return 40;
    }

    @Override
    public boolean isEventProfiles() {
        return eventProfiles;
    }

    @Override
    public int getAlarmsChangedReceiver() {
        return alarmsChangedReceiver;
    }

    @Override
    public void onMenuOpen(FloatingActionMenu menu) {
        menu.performHapticFeedback(1);
    }

    @Override
    public void onEmptyAction() { }

    /**
     * Skips feedback when no haptic view is available.
     */
    public void performHaptic() {
        if (getHapticView() != null) {
            getHapticView().performHapticFeedback(1);
        }
    }

    @Override
    public void onMenuToggle(FloatingActionMenu menu) {
        menu.l11llll1l1l1lll11l1ll1ll11ll11ll111l1l111ll1lll1lll111ll1ll111ll1l1l1l1l111llllll11l1ll11l11lll1l11l111lll111l1111llllllll11ll1();
    }

    @Override
    public boolean isMaximumRate() {
        return maximumRate;
    }
}
