package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.app.Activity;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import cz.fendezo.mibandtools.widget.TimePickerDialogFragment;

import utils.DateUtils;

/**
 * A time of day. A click opens the time picker; the picked time goes to the listener and into
 * the summary.
 */
public class TimePreference extends Preference {

    /** Told the new time, as a timestamp of today at the picked hour and minute. */
    public interface OnTimeChangedListener {
        void onTimeChanged(Preference preference, long time);
    }

    private long time;
    private OnTimeChangedListener onTimeChangedListener;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long time) {
        this.time = time;
        setSummary(DateUtils.formatTime(getContext(), time));
    }

    public long getTime() {
        return time;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.onTimeChangedListener = listener;
    }

    @Override
    protected void onClick() {
        showPicker(time, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                long picked = atTime(hourOfDay, minute);
                setTime(picked);
                if (onTimeChangedListener != null)
                    onTimeChangedListener.onTimeChanged(TimePreference.this, picked);
            }
        });
    }

    /** Shows the picker at the given time. */
    protected void showPicker(long initial, TimePickerDialog.OnTimeSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initial);
        TimePickerDialogFragment.newInstance(listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext()))
                .show(((Activity) getContext()).getFragmentManager(), "TimePreference");
    }

    /** Today at the given hour and minute. */
    protected static long atTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
