package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

import util.Toaster;

/**
 * A list of choices of which several may be picked. The value is a mask: bit i is entry i.
 */
public class MultiSelectListPreference extends android.preference.MultiSelectListPreference {

    private int maxSelected = Integer.MAX_VALUE;
    private int maxSelectedError;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
    }

    public void setValues(int mask) {
        Set<String> values = new HashSet<>();
        CharSequence[] entryValues = getEntryValues();
        for (int i = 0; entryValues != null && i < entryValues.length && i < 31; i++)
            if ((mask & (1 << i)) != 0)
                values.add(entryValues[i].toString());
        setValues(values);
    }

    /** The picked entries as a mask. */
    public int getValueText() {
        int mask = 0;
        CharSequence[] entryValues = getEntryValues();
        for (int i = 0; entryValues != null && i < entryValues.length && i < 31; i++)
            if (getValues().contains(entryValues[i].toString()))
                mask |= 1 << i;
        return mask;
    }

    /** More picks than the maximum are refused with the error text. */
    public void setMaxSelected(int maxSelected, int errorRes) {
        this.maxSelected = maxSelected;
        this.maxSelectedError = errorRes;
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        if (newValue instanceof Set && ((Set<?>) newValue).size() > maxSelected) {
            Toaster.showToast(getContext(), maxSelectedError, true);
            return false;
        }
        return super.callChangeListener(newValue);
    }
}
