package cz.fendezo.mibandtools.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import dialog.DialogBuilder;

/**
 * The app's colour preference: a click asks for the colour as #RRGGBB or #AARRGGBB, the summary
 * shows it and the icon is a swatch of it.
 */
public class ColorPreference extends Preference {

    private int color;

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        setSummary(String.format("#%08X", color));
        setIcon(new ColorDrawable(color));
    }

    @Override
    protected void onClick() {
        new DialogBuilder.Builder(getContext())
                .title(getTitle())
                .autoDismiss(false)
                .negativeText(cz.fendezo.mibandtools.R.string.cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .input("#RRGGBB", String.format("#%08X", color), false, (dialog, input) -> {
                    try {
                        setColor(Color.parseColor(input.toString().trim()));
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // not a colour: the dialog stays open
                    }
                })
                .show();
    }
}
