/*
 * Extends a library time picker with two changes: in a light theme the time header and buttons
 * take the activity's accent color, and OK and Cancel call onPause() before running the library's
 * own click handling. onCreateView lets the superclass build the view first. It then pulls the
 * click listener already set on each button out through reflection, keeps it in a field, and
 * installs a wrapper that calls onPause() and then delegates to it. onDestroyView clears both
 * stored listeners.
 */
package cz.fendezo.mibandtools.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.fendezo.mibandtools.R;

import java.lang.reflect.Field;

/**
 * Time picker dialog that uses the theme accent color and calls onPause() before
 * the original OK and Cancel click listeners.
 */
public class TimePickerDialogFragment extends TimePickerDialog {

    public static TimePickerDialogFragment newInstance(TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourMode) {
        final TimePickerDialogFragment ret = new TimePickerDialogFragment();
        // Seconds are fixed at 0, and only hour and minute come from the caller.
        ret.initialize(callBack, hourOfDay, minute, 0, is24HourMode);
        return ret;
    }

    private View.OnClickListener okClickListener = null;
    private View.OnClickListener cancelClickListener = null;

    // reads the click listener stored in the view's private ListenerInfo
    private View.OnClickListener findClickListener(View view) {
        View.OnClickListener ret = null;
        // Reads View.mListenerInfo and then its mOnClickListener. Any failure, such as a missing
        // field, is swallowed and yields null.
        try {
            Object t = null;
            Field field = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            if (null != field) {
                field.setAccessible(true);
                t = field.get(view);
            }
            Field listenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
            if (null != listenerField && null != t) {
                ret = (View.OnClickListener)listenerField.get(t);
            }
        }
        catch (final Exception e) {
            // nothing to do here
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // This stays 0 in a dark theme, and 0 also means "no accent resolved", so the button
        // checks below leave the default colors.
        int accentColor = 0;
        if (!isThemeDark()) {
            if (getActivity() != null) {
                try {
                    final TypedValue typedValue = new TypedValue();
                    final Resources.Theme theme = getActivity().getTheme();
                    theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                    accentColor = typedValue.data;
                    // A resolved value of 0 falls back to the library's own accent color resource.
                    if (accentColor == 0) {
                        accentColor = getActivity().getResources().getColor(R.color.mdtp_accent_color);
                    }
                } catch (final Throwable t) {
                    // nothing to do here
                }
            }
            // apply accent color
            View currentTimeView = view.findViewById(R.id.mdtp_time_display);
            if (currentTimeView != null) {
                currentTimeView.setBackgroundColor(accentColor);
            }
        }

        Button okButton = (Button) view.findViewById(R.id.mdtp_ok);
        if (accentColor != 0) {
            // apply accent color
            okButton.setTextColor(accentColor);
        }

        // wrap the default OK click listener so that onPause() runs first
        okClickListener = findClickListener(okButton);
        // The original listener was read before this replacement; reading it afterwards would
        // return the wrapper and make it call itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialogFragment.this.onPause();
                // If reflection found no listener, a click only calls onPause().
                if (okClickListener != null) {
                    okClickListener.onClick(view);
                }
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.mdtp_cancel);
        if (accentColor != 0) {
            // apply accent color
            cancelButton.setTextColor(accentColor);
        }

        // wrap the default Cancel click listener so that onPause() runs first
        cancelClickListener = findClickListener(cancelButton);
        // The same capture-then-wrap order as for the OK button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialogFragment.this.onPause();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The captured listeners belong to the destroyed view, and a rebuilt view captures fresh
        // ones in onCreateView.
        okClickListener = null;
        cancelClickListener = null;

        super.onDestroyView();
    }

}
