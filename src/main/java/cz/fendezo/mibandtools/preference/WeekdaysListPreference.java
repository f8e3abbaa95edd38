package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.HashSet;
import java.util.Set;

import utils.LocaleHelper;

/**
 * Days of the week, picked from a list. The value is a mask: bit 0 Monday to bit 6 Sunday.
 */
public class WeekdaysListPreference extends MultiSelectListPreference {

    private boolean checked;

    public WeekdaysListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = new DateFormatSymbols(LocaleHelper.getLocale(context)).getWeekdays();
        // Calendar numbers Sunday 1 to Saturday 7; the mask starts on Monday.
        CharSequence[] entries = new CharSequence[7];
        CharSequence[] values = new CharSequence[7];
        for (int bit = 0; bit < 7; bit++) {
            entries[bit] = names[bit == 6 ? 1 : bit + 2];
            values[bit] = String.valueOf(bit);
        }
        setEntries(entries);
        setEntryValues(values);
        setPersistent(false);
    }

    public void setValues(int mask) {
        Set<String> days = new HashSet<>();
        for (int bit = 0; bit < 7; bit++)
            if ((mask & (1 << bit)) != 0)
                days.add(String.valueOf(bit));
        setValues(days);
        updateSummary();
    }

    /** The picked days as a mask. */
    public int getValueText() {
        int mask = 0;
        for (String day : getValues())
            mask |= 1 << Integer.parseInt(day);
        return mask;
    }

    /** A checked list marks days that the band keeps in its own memory (smart alarms). */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateSummary();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        updateSummary();
    }

    private void updateSummary() {
        StringBuilder summary = new StringBuilder(checked ? "\u2713 " : "");
        CharSequence[] entries = getEntries();
        for (int bit = 0; bit < 7; bit++) {
            if (getValues().contains(String.valueOf(bit)))
                summary.append(entries[bit]).append(", ");
        }
        setSummary(summary.length() > 2 ? summary.substring(0, summary.length() - 2) : summary.toString());
    }
}
