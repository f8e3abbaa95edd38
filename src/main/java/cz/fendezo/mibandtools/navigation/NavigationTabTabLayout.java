package cz.fendezo.mibandtools.navigation;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The tab strip of a tab screen; while it is disabled, touches don't reach the tabs.
 */
public class NavigationTabTabLayout extends TabLayout {
    private boolean disabled;

    public NavigationTabTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return disabled || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disabled || super.onTouchEvent(event);
    }
}
