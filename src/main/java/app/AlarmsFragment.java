/*
 * Implements a tab page whose title resource, icon resource, title-hidden flag and tab-count flag
 * are fixed by the constructor and returned unchanged. Fragment lifecycle callbacks forward to
 * hook methods: onCreateView calls createContentView, onViewCreated calls onInitialize after the
 * superclass, onDestroyView calls onRelease before the superclass, and onResume calls onRefresh
 * after the superclass. A floating action menu passed in gets haptic feedback on clicks, and
 * setTabAnimation clears its buttons.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import base.BaseFragment;
import ui.TabPage;

/**
 * Silences the lint check that flags a fragment whose only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class AlarmsFragment extends BaseFragment implements TabPage {
    private int adapter2;
    private int alarmsChangedReceiver;
    private boolean maximumRate;
    private boolean eventProfiles;

    /**
     * adapter2 is returned by getTabTitleRes, alarmsChangedReceiver by getTabIconRes, maximumRate
     * by isTitleHidden and eventProfiles by getTabCountEnabled.
     */
    public AlarmsFragment(int adapter2, int alarmsChangedReceiver, boolean maximumRate, boolean eventProfiles) {
        this.adapter2 = adapter2;
        this.alarmsChangedReceiver = alarmsChangedReceiver;
        this.maximumRate = maximumRate;
        this.eventProfiles = eventProfiles;
    }

    @Override
    public int getTabTitleRes() {
        return adapter2;
    }

    @Override
    public void setBackStackActive(boolean hapticEnabled) {}

    @Override
    public void onPageSelected() {}

    @Override
    public int getAnimationDelay() {
        // A fixed value that the constructor arguments do not affect.
        return 40;
    }

    @Override
    public boolean getTabCountEnabled() {
        return eventProfiles;
    }

    @Override
    public int getTabIconRes() {
        return alarmsChangedReceiver;
    }

    @Override
    public void onMenuButtonClick(FloatingActionMenu menu) {
        // Uses the same feedback constant as performHaptic, but on the menu that was passed in.
        menu.performHapticFeedback(1);
    }

    @Override
    public void onPageUnselected() { }

    public void performHaptic() {
        // getHapticView comes from the base class and may be null, so feedback is skipped rather
        // than called on null.
        if (getHapticView() != null) {
            getHapticView().performHapticFeedback(1);
        }
    }

    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
        // The page adds no buttons of its own, so the menu is left empty while this tab is set up.
        menu.removeAllMenuButtons();
    }

    @Override
    public boolean isTitleHidden() {
        return maximumRate;
    }

    public Context getHostContext() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public String getStringResource(int resId) {
        return getString(resId);
    }

    /** The page's view; onInitialize sets it up once it stands. */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onInitialize() {
    }

    /** The page's view is going away. */
    public void onRelease() {
    }

    /** The page shows again. */
    public void onRefresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass runs first, so the hook sees a view already created by createContentView.
        onInitialize();
    }

    @Override
    public void onDestroyView() {
        // The hook runs before the superclass tears down the view, so it can still reach it.
        onRelease();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The superclass resumes first, then the page refreshes each time it returns to the
        // foreground.
        onRefresh();
    }
}
