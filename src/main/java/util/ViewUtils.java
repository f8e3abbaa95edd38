/*
 * Static helpers for Android views and fragments: showing the soft keyboard once a view's window
 * has focus, selecting a dialog's input text when it opens, querying the fragment list and back
 * stack, drawing views and app widgets into bitmaps, and widening the navigation drawer's swipe
 * edge through reflection. The keyboard path runs from the listener field through selectAllText to
 * requestFocusAndShow, then focusAndShowKeyboard, and finally a posted showKeyboard. The fragment
 * lookups walk getFragments() from the last entry to the first and skip null entries. Most helpers
 * return 0, null or false on null input instead of throwing.
 */
package util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import cz.fendezo.mibandtools.navigation.NavigationDrawer;

import java.lang.reflect.Field;
import java.util.List;

import dialog.DialogBuilder;

public class ViewUtils {

    public interface ParcelReader<T> {
        void read(T param);
    }

    /**
     * Set this as a dialog's OnShowListener; it acts only when the dialog is a DialogBuilder with
     * a context and an input field, and ignores other dialog types.
     */
    public static DialogInterface.OnShowListener SELECT_ALL_ON_SHOW = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            selectAllText(dialog);
        }
    };

    /**
     * Requests focus, then shows the keyboard now or once the window next gains focus. A null view
     * or context returns at once, and every exception is swallowed, so callers get no sign of
     * failure.
     */
    public static void requestFocusAndShow(final View viewToFocus) {
        if (viewToFocus == null || viewToFocus.getContext() == null) {
            return;
        }
        try {
            viewToFocus.requestFocus();
            if (viewToFocus.hasWindowFocus()) {
                focusAndShowKeyboard(viewToFocus);
            } else {
                if (viewToFocus.getViewTreeObserver() == null) {
                    return;
                }
                // wait until the window gains focus before showing the keyboard
                viewToFocus.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            focusAndShowKeyboard(viewToFocus);
                            // The listener is removed only after a focus gain, so any number of
                            // focus losses leave it registered until the window regains focus.
                            viewToFocus.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        }
                    }
                });
            }
        }
        catch (final Throwable ignored) {}
    }

    private static void focusAndShowKeyboard(final View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        try {
            // Bails out when requestFocus did not actually give the view focus, e.g. a view that
            // is not focusable.
            if (!view.isFocused()) {
                return;
            }
            // Posting defers showKeyboard to the view's message queue, so it runs after the
            // current focus handling finishes.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(view);
                }
            });
        }
        catch (final Throwable ignored) {}
    }

    private static void selectAllText(final DialogInterface dialog) {
        try {
            if (dialog instanceof DialogBuilder && ((DialogBuilder)dialog).getContext() != null && ((DialogBuilder)dialog).getInputEditText() != null) {
                ((DialogBuilder)dialog).getInputEditText().selectAll();
                // Selecting first means the whole text is highlighted when the keyboard appears,
                // so typing replaces it.
                ViewUtils.requestFocusAndShow(((DialogBuilder)dialog).getInputEditText());
            }
        }
        catch (final Throwable ignored) {}
    }

    private static void showKeyboard(final View requestedFocusView) {
        final InputMethodManager imm = (InputMethodManager) requestedFocusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard as a soft request rather than a forced one.
            imm.showSoftInput(requestedFocusView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void clearBackStack(final FragmentManager fragmentManager) {
        try {
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. popBackStack is
                // asynchronous, so the stack is empty only after the pending transactions run.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        catch (final Throwable exception) {}
    }

    public static View inflateLayout(final Context context, final int layoutId) {
        if (context == null) {
            return null;
        }
        final Context appContext = context.getApplicationContext();
        // Inflates with the application context and no parent, so the activity theme and the
        // parent-dependent layout params of the XML root are not applied.
        return ((LayoutInflater)appContext.getSystemService("layout_inflater")).inflate(layoutId, null);
    }

    public static Bitmap viewToBitmap(final View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED lets the view choose its own size. A measured width or height of zero makes
        // Bitmap.createBitmap throw, and that exception reaches the caller.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        final Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    public static int getScreenWidth(final Activity activity, final float multiplier) {
        if (activity == null) {
            return 0;
        }
        int width;
        try {
            final Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            width = screenSize.x;
        }
        catch (final Throwable exception) {
            return 0;
        }
        // The cast truncates, e.g. 1080 px × 0.33 = 356.4 gives 356. A null activity or any
        // failure reading the display yields 0.
        return (int)(width * multiplier);
    }

    public static int countFragments(final FragmentManager manager) {
        int count = 0;
        if (manager == null || manager.getFragments() == null) {
            return 0;
        }
        final List<Fragment> fragments = manager.getFragments();
        // Counts non-null entries only; the backward order does not affect the result.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            if (fragments.get(i) != null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns the first fragment below the given one in the fragment list, skipping navigation drawers.
     */
    public static Fragment findFragmentBeforeDrawer(final FragmentManager manager, final Fragment fragment) {
        // Matching is by identity. Walking backward, entries after the given fragment in the list
        // are ignored until it is found; then the first earlier non-null, non-NavigationDrawer
        // entry is returned. Example: with [A, Drawer, B] and fragment B, B is found at index 2,
        // Drawer is skipped and A is returned. If the fragment is absent or nothing qualifies, the
        // result is null.
        if (manager != null && manager.getFragments() != null && fragment != null) {
            boolean fragmentFound = false;
            final List<Fragment> fragments = manager.getFragments();
            for (int i = fragments.size() - 1; i >= 0; --i) {
                if (fragments.get(i) != null && !fragmentFound && fragments.get(i) == fragment) {
                    fragmentFound = true;
                }
                else if (fragments.get(i) != null && !(fragments.get(i) instanceof NavigationDrawer) && fragments.get(i) != fragment && fragmentFound) {
                    return fragments.get(i);
                }
            }
        }
        return null;
    }

    public static Fragment findLastFragment(final FragmentManager manager) {
        if (manager != null && manager.getFragments() != null) {
            final List<Fragment> fragments = manager.getFragments();
            // Returns the last non-null entry, or null when the list is empty or holds only nulls.
            for (int i = fragments.size() - 1; i >= 0; --i) {
                if (fragments.get(i) != null) {
                    return fragments.get(i);
                }
            }
        }
        return null;
    }

    public static int getBackStackCount(final FragmentManager manager) {
        // A null manager counts as an empty back stack, so isBackStackEmpty returns true for it.
        if (manager == null) {
            return 0;
        }
        return manager.getBackStackEntryCount();
    }

    public static boolean isBackStackEmpty(final FragmentManager manager) {
        return getBackStackCount(manager) == 0;
    }

    /**
     * Create bitmap from an Android widget view, sized from the widget's current options.
     */
    public static Bitmap createWidgetBitmap(final Context context, AppWidgetManager appWidgetManager, View widgetView, int widgetId) {

        if (context == null || widgetView == null || appWidgetManager == null) {
            return null;
        }

        int newWidth = 0;

        // get actual dimensions
        final Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(widgetId);

        // These options are in dp. In landscape the width is max(maxWidth, minHeight), in portrait
        // max(minWidth, maxHeight). Missing keys read as 0, and without an options bundle the
        // width stays 0.
        if (appWidgetOptions != null) {
            final int maxWidth  = appWidgetOptions.getInt (AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            final int maxHeight = appWidgetOptions.getInt (AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            final int minWidth = appWidgetOptions.getInt (AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            final int minHeight = appWidgetOptions.getInt (AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                newWidth = Math.max(maxWidth, minHeight);
            }
            else {
                newWidth = Math.max(minWidth, maxHeight);
            }
        }

        // Converts dp to pixels, e.g. 250 dp at density 2.0 gives 500 px.
        newWidth = (int)(newWidth * context.getResources().getDisplayMetrics().density);

        // The same value is used as both minimum width and minimum height, asking for a square
        // render before viewToBitmap measures the view.
        widgetView.setMinimumWidth(newWidth);
        widgetView.setMinimumHeight(newWidth);

        return ViewUtils.viewToBitmap(widgetView);
    }

    public static boolean setDrawerEdgeSize(final Activity containerActivity, final DrawerLayout drawerLayout, final float maxEdgeWidth) {

        // return if we shouldn't and can't change the edge size
        if (containerActivity == null || drawerLayout == null || Build.VERSION.SDK_INT >= 29) {
            return false;
        }

        try {

            // getDeclaredField looks only at the exact runtime class, so a DrawerLayout subclass
            // fails here and the method returns false.
            final Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            final ViewDragHelper leftDragger = (ViewDragHelper)leftDraggerField.get(drawerLayout);
            final Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            final int edgeSize = edgeSizeField.getInt(leftDragger);
            // The edge only ever widens: e.g. a current 40 px edge, a 1080 px screen and
            // maxEdgeWidth 0.3 give max(40, 324) = 324 px. If the screen width reads as 0, the
            // existing edge is kept.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, ViewUtils.getScreenWidth(containerActivity, maxEdgeWidth)));

        }
        catch (final Throwable ignored) {
            // Any reflection failure, such as a renamed field or a blocked access, is reported
            // only as false.
            return false;
        }

        return true;
    }
}
