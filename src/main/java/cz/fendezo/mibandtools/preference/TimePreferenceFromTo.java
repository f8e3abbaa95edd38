/*
 * Holds a start and an end timestamp and edits them with two time pickers in a row. onClick shows
 * the start picker set to the current start, and its callback opens the end picker set to the
 * current end. Only when the end is picked are both listeners told and the summary redrawn, so
 * nothing changes until the second picker reports a time.
 */
package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import utils.DateUtils;

/**
 * A window of the day, from one time to another. A click asks for the start, then for the end.
 */
public class TimePreferenceFromTo extends TimePreference {

    private long from;
    private long to;
    private OnTimeChangedListener onFromChangedListener;
    private OnTimeChangedListener onToChangedListener;

    public TimePreferenceFromTo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only writer of both fields, which also rewrites the summary as "from – to"; an end
     * earlier than the start, as in an overnight window, is kept as given.
     */
    public void setFrom(long from, long to) {
        this.from = from;
        this.to = to;
        setSummary(DateUtils.formatTime(getContext(), from) + " \u2013 " + DateUtils.formatTime(getContext(), to));
    }

    public long getStartTime() {
        return from;
    }

    public long getEndTime() {
        return to;
    }

    public void setOnFromChangedListener(OnTimeChangedListener listener) {
        this.onFromChangedListener = listener;
    }

    public void setOnToChangedListener(OnTimeChangedListener listener) {
        this.onToChangedListener = listener;
    }

    @Override
    protected void onClick() {
        showPicker(from, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // atTime puts the picked hour and minute on today with zero seconds, so picking
                // 22:30 and then 06:00 gives an end timestamp earlier than the start.
                final long newFrom = atTime(hourOfDay, minute);
                showPicker(to, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        long newTo = atTime(hourOfDay, minute);
                        if (onFromChangedListener != null)
                            onFromChangedListener.onTimeChanged(TimePreferenceFromTo.this, newFrom);
                        if (onToChangedListener != null)
                            onToChangedListener.onTimeChanged(TimePreferenceFromTo.this, newTo);
                        // The listeners run before the fields and summary change, so getStartTime
                        // inside a listener still returns the old start.
                        setFrom(newFrom, newTo);
                    }
                });
            }
        });
    }
}
