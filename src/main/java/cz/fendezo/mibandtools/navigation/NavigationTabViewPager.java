/*
 * A ViewPager whose paging can be switched off: while the flag is set, both touch hooks return
 * false without calling the ViewPager, so it neither takes a gesture from its children nor turns a
 * page.
 */
package cz.fendezo.mibandtools.navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pages of a tab screen; swiping does nothing while it is disabled.
 */
public class NavigationTabViewPager extends ViewPager {
    private boolean disabled;

    public NavigationTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit keeps the superclass from ever seeing the event while disabled.
        return !disabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disabled && super.onTouchEvent(event);
    }
}
