/*
 * Holds the per-widget display settings: which value the main text and the subtext show, plus the
 * colors and background used to draw the widget. Fields are annotated for the serialization
 * package, the constructor fills in defaults, and each setter changes one field without checks.
 * Identity rests on widgetId alone, so equals and hashCode treat two settings for the same widget
 * as the same object whatever their modes or colors. Stored mode numbers match positions in
 * MODES_WITH_NONE, where 0 is none and 3 and 4 are the heart rate entries.
 */
package widget;

import android.graphics.Color;

import serialization.SerializedField;
import cz.fendezo.mibandtools.R;

public class WidgetSettings
{
    /**
     * String resource ids for the selectable modes; the other arrays drop the none entry, the
     * heart rate entries or both, so one position names different modes across arrays, e.g.
     * position 1 is daily steps here but battery percentage in MODES_WITHOUT_NONE.
     */
    public static final int[] MODES_WITH_NONE = {R.string.widget_mode_none, R.string.widget_mode_daily_steps, R.string.widget_mode_battery_percentage,
        R.string.widget_mode_heart_rate, R.string.widget_mode_heart_rate_percentage, R.string.widget_mode_distance_km, R.string.widget_mode_distance_mi,
        R.string.widget_mode_burned_calories};
    public static final int[] MODES_WITHOUT_NONE = {R.string.widget_mode_daily_steps, R.string.widget_mode_battery_percentage,
        R.string.widget_mode_heart_rate, R.string.widget_mode_heart_rate_percentage, R.string.widget_mode_distance_km, R.string.widget_mode_distance_mi,
            R.string.widget_mode_burned_calories};
    public static final int[] MODES_WITH_NONE_NO_HEART_RATE = {R.string.widget_mode_none, R.string.widget_mode_daily_steps, R.string.widget_mode_battery_percentage,
            R.string.widget_mode_distance_km, R.string.widget_mode_distance_mi, R.string.widget_mode_burned_calories};
    public static final int[] MODES_WITHOUT_NONE_NO_HEART_RATE = {R.string.widget_mode_daily_steps, R.string.widget_mode_battery_percentage,
            R.string.widget_mode_distance_km, R.string.widget_mode_distance_mi, R.string.widget_mode_burned_calories};

	@SerializedField("widgetId") protected int widgetId;
	@SerializedField("textMode") protected int textMode;
	@SerializedField("subtextMode") protected int subtextMode;
    @SerializedField("textColor") protected int textColor;
    @SerializedField("outerColor") protected int outerColor;
	@SerializedField("outerBackgroundColor") protected int outerBackgroundColor;
	@SerializedField("outerBackgroundFill") protected boolean outerBackgroundFill;
	@SerializedField("outerBackgroundTransparency") protected int outerBackgroundTransparency;
    @SerializedField("innerColor") protected int innerColor;

    public WidgetSettings(int widgetId)
    {
        this.widgetId = widgetId;

        // Text starts on mode 1, daily steps, and subtext on mode 0, none; parseColor with a
        // six-digit hex string gives an opaque ARGB int, so #FFFFFF becomes 0xFFFFFFFF.
        textMode = 1;
        subtextMode = 0;
        textColor = Color.parseColor("#FFFFFF");
        outerColor = Color.parseColor("#007DD6");
        outerBackgroundColor = Color.parseColor("#CCCCCC");
        outerBackgroundFill = false;
        outerBackgroundTransparency = 70;
        innerColor = Color.parseColor("#99CC00");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain WidgetSettings, even with the same widgetId.
        if (o == null || getClass() != o.getClass()) return false;

        WidgetSettings that = (WidgetSettings) o;

        return widgetId == that.widgetId;
    }

    @Override
    public int hashCode()
    {
        // Returning the id keeps hashCode consistent with equals, which compares only widgetId.
        return widgetId;
    }

    public boolean hasSubtextMode()
    {
        // Mode 0 is the none entry, so any other value, including one outside the mode arrays,
        // counts as having a subtext.
        return subtextMode != 0;
    }

    public int getTextMode() {
		return textMode;
	}

	public boolean isOuterBackgroundFill() {
		return outerBackgroundFill;
	}

	public int getOuterColor() {
        return outerColor;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

	public int getOuterBackgroundColor()
	{
		return outerBackgroundColor;
	}

	public int getOuterBackgroundTransparency()
	{
		return outerBackgroundTransparency;
	}

	public void setInnerColor(int innerColor)
    {
        this.innerColor = innerColor;
    }

    public int getInnerColor() {
        return innerColor;
    }

	public void setOuterBackgroundColor(int outerBackgroundColor)
	{
		this.outerBackgroundColor = outerBackgroundColor;
	}

	public void setOuterColor(int outerColor) {
        this.outerColor = outerColor;
    }

    public int getTextColor() {
        return textColor;
    }

	public void setOuterBackgroundFill(boolean outerBackgroundFill)
	{
		this.outerBackgroundFill = outerBackgroundFill;
	}

	public int getSubtextMode() {
        return subtextMode;
    }

	/**
	 * The value is stored as given; no range is checked here.
	 */
	public void setOuterBackgroundTransparency(int outerBackgroundTransparency)
	{
		this.outerBackgroundTransparency = outerBackgroundTransparency;
	}

	public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSubtextMode(int subtextMode) {
        this.subtextMode = subtextMode;
    }

    // True when either the text or the subtext shows a heart rate mode (3 or 4)
    public boolean isValid()
    {
        // With the constructor defaults (text 1, subtext 0) neither check matches, so this returns
        // false until a heart rate mode is set.
        if(textMode == 3 || textMode == 4)
            return true;
        if(subtextMode == 3 || subtextMode == 4)
            return true;

        return false;
    }
}
