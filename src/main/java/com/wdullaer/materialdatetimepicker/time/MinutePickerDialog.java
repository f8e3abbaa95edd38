/*
 * Shows a dialog for choosing a duration: minutes come from a radial picker, and hours come from
 * tapping an hour label that counts up to a maximum and then wraps to zero. newInstance calls
 * initialize, which stores the callback and splits the total minutes into hour and minute;
 * onCreate can overwrite these from saved state, and onCreateView builds the views from them.
 * After that the hour lives only in the hour label's text, which every later check parses back.
 * Picker changes return through onValueSelected, and OK reports hours times 60 plus minutes to the
 * callback, then dismisses.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import java.util.Locale;

import com.wdullaer.materialdatetimepicker.HapticFeedbackController;
import com.wdullaer.materialdatetimepicker.TypefaceHelper;
import com.wdullaer.materialdatetimepicker.Utils;

import dialog.DialogBuilder;

import support.ContextResources;

/**
 * Dialog to pick a duration in hours and minutes.
 */
public class MinutePickerDialog extends DialogFragment implements
        RadialPickerLayout.OnValueSelectedListener, TimePickerController {

    /**
     * Receives the total minutes when OK is pressed; if null, OK only dismisses.
     */
    private OnValueSelectedListener callback;

    /**
     * Adapts the picker's single-value callback to the indexed form, always as the minute picker
     * (index 1), and uses only the minute of the timepoint.
     */
    @Override
    public void onValueSelected(Timepoint newValue) {
        onValueSelected(1, newValue.getMinute(), false);
    }

    /**
     * Only index 1 is handled. OK is enabled while the parsed hour label is above zero or the
     * minute is nonzero, so a zero duration can't be confirmed: hours "00" with 15 enables it, and
     * hours "00" with 0 disables it.
     */
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (pickerIndex == 1){
            updateMinuteText(newValue);
            timePicker.setContentDescription(pickerDescription + ": "+ newValue);
            okButton.setEnabled(Integer.valueOf(hours.getText().toString()) > 0 || newValue != 0);
        }
    }

    // Receives the picked picker and the selected time in minutes
    public interface OnValueSelectedListener {
        void onTimeSet(RadialPickerLayout radialPickerLayout, int calculatedValue);
    }

    private RadialPickerLayout timePicker;
    /**
     * Created in onCreateView, then started in onResume and stopped in onPause, so the view must
     * exist before the fragment resumes.
     */
    private HapticFeedbackController adapter;
    private int selectedColor;

    /**
     * Its text is parsed with Integer.valueOf for the OK state, for saving and for the result, so
     * it must always hold digits; hourSpace and minutesSpace mirror the two labels.
     */
    private TextView hours;
    private TextView hourSpace;
    private TextView minutesSpace;
    private TextView minutesView;
    private TextView ampmLabel;
    private Button okButton;

    private String pickerDescription;
    private String selectMinutes;


    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Starting values only: the hour feeds the label once in onCreateView, and later taps change
     * only the label.
     */
    private int hour;
    private int minute;

    /**
     * Zero or less leaves the hour label without tap handlers, so hours stay at their start value.
     */
    private int maxHour;
    private int minutesColor;
    private boolean darkTheme;

    private int okTextResId;
    private int infoTitleResId;
    private int infoMessageResId;

    public static MinutePickerDialog newInstance(OnValueSelectedListener callback, int maxHour,
                                                 int timeInMinutes, int okTextResId,
                                                 int infoTitleResId, int infoMessageResId) {
        MinutePickerDialog ret = new MinutePickerDialog();
        ret.initialize(callback, maxHour, timeInMinutes, okTextResId,
                infoTitleResId, infoMessageResId);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three are restored only when both time keys exist, and those keys are written only
        // once the picker view has been created.
        if (savedInstanceState != null && savedInstanceState.containsKey("hour")
                && savedInstanceState.containsKey("minute") ) {
            hour = savedInstanceState.getInt("hour");
            minute = savedInstanceState.getInt("minute");
            darkTheme = savedInstanceState.getBoolean("dark_theme");
        }
        // This group is always written by onSaveInstanceState, so its presence is tested by one
        // key.
        if (savedInstanceState != null && savedInstanceState.containsKey("ok_text_res_id")) {
            maxHour = savedInstanceState.getInt("max_hour");
            okTextResId = savedInstanceState.getInt("ok_text_res_id");
            infoTitleResId = savedInstanceState.getInt("info_title_res_id");
            infoMessageResId = savedInstanceState.getInt("info_message_res_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("max_hour", maxHour);
        outState.putInt("ok_text_res_id", okTextResId);
        outState.putInt("info_title_res_id", infoTitleResId);
        outState.putInt("info_message_res_id", infoMessageResId);
        // The hour is read back from the label, because hour taps never update the hour field.
        if (timePicker != null) {
            outState.putInt("hour", hours != null && hours.getText() != null ?
                    Integer.valueOf(hours.getText().toString()) : 0);
            outState.putInt("minute", timePicker.getMinutes());
            outState.putBoolean("dark_theme", darkTheme);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stop();
    }

    /**
     * Shows the minute hand (index 1), optionally animated, and announces the minute prompt for
     * accessibility when autoAdvance is set. It colours the hour label with the focused accent and
     * the minute label with the plain colour, then pulses the minute label. The pulse starts after
     * 300 ms when callback is true.
     */
    private void updateMinuteView(boolean minuteAnim, boolean callback, boolean autoAdvance) {
        timePicker.setCurrentItemShowing(1, minuteAnim);
        TextView view = minutesView;
        int newMinutes = timePicker.getMinutes();
        timePicker.setContentDescription(pickerDescription + ": "+ newMinutes);
        if(autoAdvance)
            Utils.tryAccessibilityAnnounce(timePicker, selectMinutes);
        int deactivatedColor = minutesColor;
        int activatedColor = selectedColor;
        hours.setTextColor(activatedColor);
        minutesView.setTextColor(deactivatedColor);
        ObjectAnimator pulseAnimator = Utils.getPulseAnimator(view, 0.85f, 1.1f);
        if (callback) {
            pulseAnimator.setStartDelay(300);
        }
        pulseAnimator.start();
    }


    /**
     * A picker value of 60 is displayed as 00, and 5 becomes "05"; both the label and its mirror
     * get the same text.
     */
    private void updateMinuteText(int newMinutes) {
        if(newMinutes == 60){
            newMinutes = 0;
        }
        String minutes = String.format(Locale.getDefault(), "%02d", newMinutes);
        Utils.tryAccessibilityAnnounce(timePicker, minutes);
        minutesView.setText(minutes);
        minutesSpace.setText(minutes);
    }

    /**
     * Unlike the minute text, this formats with the default locale implicitly and announces only
     * when animate is true.
     */
    private void updateHourText(int newHour, boolean animate){
        String hourString = String.format("%02d", newHour);
        hours.setText(hourString);
        hourSpace.setText(hourString);
        if(animate)
            Utils.tryAccessibilityAnnounce(timePicker, hourString);
    }

    /**
     * Prefers the hosting activity and falls back to the fragment's own context when detached.
     */
    @Override
    public Context getContext() {
        final Context context = getActivity();
        return context == null ? super.getContext() : context;
    }

    /**
     * Only gives haptic feedback; the labels are already updated by the callers.
     */
    public void updateDisplay(){
        adapter.tryVibrate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be requested before content is added to the window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.widget_minute_picker_dialog, null);

        // The accent colour is resolved only for a light theme; any failure is swallowed and
        // leaves it at 0.
        boolean dark = Utils.isDarkTheme(getContext(), false);

        int accentColor = 0;

        if (!dark) {
            try {
                if(getContext() != null){
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorAccent,
                            typedValue, true);
                    // When the theme attribute resolves to 0, the library's own accent colour is
                    // used instead.
                    accentColor = typedValue.data != 0 ?
                            typedValue.data : ContextResources.getColor(getContext(), R.color.mdtp_accent_color);
                }
            } catch (Throwable ignore) {
            }

            View selectedDate = view.findViewById(R.id.time_display);
            if(selectedDate != null){
                selectedDate.setBackgroundColor(accentColor);
            }
        }

        pickerDescription = getResources().getString(
                R.string.mdtp_minute_picker_description);
        selectMinutes = getResources().getString(
                R.string.mdtp_select_minutes);
        minutesColor = ContextResources.getColor(getContext(), R.color.mdtp_white);
        selectedColor = ContextResources.getColor(getContext(),
                R.color.mdtp_accent_color_focused);

        hours = view.findViewById(R.id.hours);
        hourSpace = view.findViewById(R.id.hour_space);
        minutesSpace = view.findViewById(R.id.minutes_space);
        minutesView = view.findViewById(R.id.minutes);
        ampmLabel = view.findViewById(R.id.ampm_label);
        adapter = new HapticFeedbackController(getContext());

        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setOnValueSelectedListener(this);
        // Starts the picker at hour 0 with the stored minute in 24-hour mode, with this dialog as
        // its controller.
        timePicker.initialize(getContext(), Locale.getDefault(), this, new Timepoint(0,
                minute), true);

        // Runs before okButton is looked up, which works because updateMinuteView never touches
        // it.
        updateMinuteView(false, true, true);
        // Force a redraw in selected position
        timePicker.invalidate();

        if(maxHour > 0) {
            // A tap increments the hours, wrapping to zero past the maximum
            hours.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With maxHour 3, a label of "03" gives 4, which exceeds 3 and wraps to 0.
                    int newHour = Integer.valueOf(hours.getText().toString()) + 1;
                    if(newHour > maxHour) {
                        newHour = 0;
                    }
                    updateHourText(newHour, true);
                    updateDisplay();
                    // Same rule as onValueSelected, but the minute is parsed from its label
                    // instead of the picker.
                    okButton.setEnabled(Integer.valueOf(hours.getText().toString()) > 0 ||
                            Integer.valueOf(minutesView.getText().toString()) != 0);
                }
            });
            // A long press resets the hours
            hours.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    updateHourText(0, true);
                    updateDisplay();
                    okButton.setEnabled(Integer.valueOf(hours.getText().toString()) > 0 ||
                            Integer.valueOf(minutesView.getText().toString()) != 0);
                    return true;
                }
            });
        }

        // A tap returns the focus to the minute hand with animation.
        minutesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMinuteView(true, false, true);
                updateDisplay();
            }
        });

        okButton = view.findViewById(R.id.ok);
        if(accentColor != 0) {
            okButton.setTextColor(accentColor);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The result is the hour label times 60 plus the picker minutes, so "02" and
                    // 15 give 135.
                    callback.onTimeSet(timePicker, (hours != null && hours.getText() != null ?
                            Integer.valueOf(hours.getText().toString()) : 0 )*60 + timePicker.getMinutes());
                }
                dismiss();
            }
        });
        okButton.setTypeface(TypefaceHelper.get(getContext(), "Roboto-Medium"));
        okButton.setText(okTextResId);

        // This button opens an info dialog and never dismisses the picker; it is hidden when
        // infoTitleResId is 0.
        Button cancelButton = view.findViewById(R.id.cancel);
        if(accentColor != 0) {
            cancelButton.setTextColor(accentColor);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogBuilder.Builder(getContext())
                        .setTitle(infoTitleResId)
                        .setMessage(infoMessageResId)
                        .setIcon(R.drawable.ic_info_outline_black_48dp)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok)
                        .show();
            }
        });
        cancelButton.setTypeface(TypefaceHelper.get(getContext(), "Roboto-Medium"));
        cancelButton.setVisibility(infoTitleResId == 0 ? View.GONE : View.VISIBLE);

        // Hide the AM/PM view.
        ampmLabel.setVisibility(View.GONE);

        // Centres the separator between the hour and minute labels.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView separatorView = view.findViewById(R.id.separator);
        separatorView.setLayoutParams(layoutParams);
        // Neither call sets OK's enabled state, so it keeps the layout default until a value
        // changes.
        updateHourText(hour, true);
        updateMinuteText(minute);


        int bckColor = ContextResources.getColor(getContext(), R.color.mdtp_circle_background);
        int timeDisplay = ContextResources.getColor(getContext(), R.color.mdtp_background_color);
        int light_gray = ContextResources.getColor(getContext(), R.color.mdtp_light_gray);
        int lightGray = ContextResources.getColor(getContext(), R.color.mdtp_light_gray);
        // A dark theme uses light gray for both the picker and the dialog background.
        timePicker.setBackgroundColor(darkTheme ? lightGray : bckColor);
        view.findViewById(R.id.time_picker_dialog).setBackgroundColor(darkTheme ? light_gray : timeDisplay);

        return view;
    }

    /**
     * Splits the total with integer division, so 135 becomes hour 2 and minute 15. The values are
     * not range-checked, and darkTheme is reset to false.
     */
    public void initialize(OnValueSelectedListener callback, int maxHour, int timeInMinutes,
                           int okTextResId, int infoTitleResId, int infoMessageResId) {
        this.callback = callback;
        this.maxHour = maxHour;
        this.hour = timeInMinutes / 60;
        this.minute = timeInMinutes % 60;
        this.darkTheme = false;
        this.okTextResId = okTextResId;
        this.infoTitleResId = infoTitleResId;
        this.infoMessageResId = infoMessageResId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Calls the superclass first, then any registered cancel listener.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Calls the superclass first, then any registered dismiss listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    // What the radial picker asks of its host: a 24-hour minute picker with no limits.

    @Override
    public void enablePicker() {
    }

    /**
     * Has no effect because there is only one picker to move between.
     */
    @Override
    public void advancePicker(int index) {
    }

    @Override
    public boolean isThemeDark() {
        // False unless restored from saved state.
        return darkTheme;
    }

    @Override
    public boolean is24HourMode() {
        // Always true, so the picker offers no AM/PM choice.
        return true;
    }

    @Override
    public int getAccentColor() {
        return Utils.getAccentColorFromThemeIfAvailable(getContext());
    }

    @Override
    public TimePickerDialog.Version getVersion() {
        return TimePickerDialog.Version.VERSION_1;
    }

    @Override
    public void tryVibrate() {
        adapter.tryVibrate();
    }

    /**
     * Never out of range, so every minute on the dial can be selected.
     */
    @Override
    public boolean isOutOfRange(Timepoint time, int index) {
        return false;
    }

    @Override
    public boolean isAmDisabled() {
        return false;
    }

    @Override
    public boolean isPmDisabled() {
        return false;
    }

    @Override
    public Timepoint roundToNearest(Timepoint time, Timepoint.TYPE type) {
        // Returns the time unchanged, so no snapping is applied.
        return time;
    }
}
