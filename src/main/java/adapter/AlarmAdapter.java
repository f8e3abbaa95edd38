/*
 * Shows a list of alarms as rows that the user can switch on and off, and keeps that list in a
 * fixed sort order. getView reuses recycled rows through a holder stored in each row's tag. It
 * styles each row from the AppSettings flags and from whether the alarm is enabled. Each row's
 * switch writes the new state to the alarm, saves settings and reschedules the alarm. It then
 * calls notifyDataSetChanged, which sorts the shared list in place with compare before the list
 * redraws, so rows always appear in that order.
 */
package adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import cz.fendezo.mibandtools.R;

import java.util.Collections;
import java.util.List;

import model.Alarm;
import util.AlarmScheduler;
import settings.AppSettings;
import support.ContextResources;

public class AlarmAdapter < T extends Alarm > extends ArrayAdapter < T > {

    private Context context;
    private int resource;
    /**
     * This is the same list handed to super, so the in-place sort in notifyDataSetChanged also
     * reorders the caller's list, and getItem positions follow that order.
     */
    private List < T > objects;

    public AlarmAdapter (Context context, int resource, List < T > objects) {
        super (context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    /**
     * Holds a row's child views in the row's tag, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    private static class ParcelReader {
        private FrameLayout color;
        private RoundedImageView vibrationIcon;
        private RoundedImageView icon;
        private TextView label;
        private TextView description;
        private SwitchCompat enabled;

        private static ParcelReader from (View view) {
            // A recycled row that already carries a holder reuses it; any other tag is replaced
            // below.
            if (view.getTag () != null && view.getTag () instanceof ParcelReader) {
                return (ParcelReader) view.getTag ();
            } else {
                ParcelReader viewHolder = new ParcelReader ();
                viewHolder.color = (FrameLayout) view.findViewById (R.id.alarm_color);
                viewHolder.vibrationIcon = (RoundedImageView) view.findViewById (R.id.alarm_vibration_icon);
                viewHolder.icon = (RoundedImageView) view.findViewById (R.id.alarm_icon);
                viewHolder.label = (TextView) view.findViewById (R.id.alarm_label);
                viewHolder.description = (TextView) view.findViewById (R.id.alarm_description);
                viewHolder.enabled = (SwitchCompat) view.findViewById (R.id.alarm_enabled);
                view.setTag (viewHolder);
                return viewHolder;
            }
        }
    }

    // Orders by time, then puts repeat type 4 first, then by repeat type, then by id.
    private static int compare (Alarm a1, Alarm a2) {
        // Time is the primary key, ascending: an alarm at time 600 comes before one at 900 (-1),
        // and the repeat and id checks are skipped.
        int result = Long.valueOf (a1.getTime ()).compareTo (a2.getTime ());
        if (result == 0) {
            if (a1.getRepeatMode () == 4 && a2.getRepeatMode () == 4) {
                result = 0;
            } else if (a1.getRepeatMode () == 4) {
                result = -1;
            } else if (a2.getRepeatMode () == 4) {
                result = 1;
            } else {
                // Two alarms at the same time with repeat modes 1 and 2 give -1, so mode 1 comes
                // first.
                result = Integer.valueOf (a1.getRepeatMode ()).compareTo (a2.getRepeatMode ());
            }

            // This tie-break also covers two mode-4 alarms at the same time, which the branch
            // above left at 0.
            if (result == 0) {
                result = a1.getId ().compareTo (a2.getId ());
            }

        }
        return result;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; attachToRoot is false because the list
        // attaches the row itself.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate (this.resource, parent, false);
        }

        ParcelReader viewHolder = ParcelReader.from (convertView);
        final T alarm = getItem (position);

        ShapeDrawable drawable = new ShapeDrawable (new OvalShape ());
        if (!AppSettings.getInstance ().showIcon ()) {
            viewHolder.color.setVisibility (View.GONE);
        } else {
            // Enabled alarms get their own colour fully opaque; disabled ones get gray at alpha
            // 128, about half transparent.
            if (alarm.isEnabled ()) {
                drawable.getPaint ().setColor (alarm.getBackgroundColor ());
                drawable.getPaint ().setAlpha (255);
            } else {
                drawable.getPaint ().setColor (ContextResources.getColor (getContext (), R.color.gray));
                drawable.getPaint ().setAlpha (128);
            }
            viewHolder.color.setVisibility (View.VISIBLE);
            viewHolder.color.setBackground (drawable);
        }

        if (AppSettings.getInstance ().showCircle ()) {
            viewHolder.vibrationIcon.setVisibility (View.VISIBLE);
            viewHolder.vibrationIcon.setScaleType (ImageView.ScaleType.FIT_CENTER);
            // Repeat-mode-4 alarms always show the fixed alarm drawable here; all others show the
            // alarm's own icon.
            viewHolder.vibrationIcon.setImageDrawable (alarm.getRepeatMode () == 4 ? ContextResources.getDrawable (getContext (), R.drawable.ic_alarm_black_36dp) : alarm.getIcon (getContext ()));
            viewHolder.vibrationIcon.setBackgroundColor (ContextResources.getColor (getContext (), R.color.fragment_list_circular_icon_background));
        } else {
            viewHolder.vibrationIcon.setVisibility (View.GONE);
        }

        viewHolder.icon.setScaleType (ImageView.ScaleType.FIT_CENTER);
        viewHolder.icon.setImageDrawable (alarm.getVibrationDrawable (this.context));
        viewHolder.icon.setBackgroundColor (ContextResources.getColor (this.context, R.color.fragment_list_alarm_background));
        viewHolder.label.setText (alarm.getLabel (this.context));
        // The label line shows the label, or the time when there is none; with a label, this line
        // reads "time | repeat", without one only the repeat text.
        viewHolder.description.setText ((alarm.getLabelValue () == null ? "" : alarm.getTimeText (this.context) + " | ") + alarm.getRepeatText (getContext ()));

        // Clear the old listener before setChecked, so setting the state of a recycled row does
        // not fire the listener bound to the alarm that row showed before, which would toggle and
        // save that other alarm.
        viewHolder.enabled.setOnCheckedChangeListener (null);
        viewHolder.enabled.setChecked (alarm.isEnabled ());
        viewHolder.enabled.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                alarm.setEnabled (isChecked);
                AppSettings.getInstance ().save ();
                // An enabled alarm is scheduled for its next time; a disabled one is cancelled.
                AlarmScheduler.schedule (AlarmAdapter.this.context, alarm);
                // Mode-4 alarms also get applySmartState with their new enabled flag after
                // scheduling.
                if (alarm.getRepeatMode () == 4) {
                    alarm.applySmartState (AlarmAdapter.this.context, alarm.isEnabled (), false);
                }
                // Re-sorts and redraws, so this row picks up the enabled or disabled styling
                // below.
                notifyDataSetChanged ();
            }
        });

        if (alarm.isEnabled ()) {
            viewHolder.vibrationIcon.setColorFilter (null);
            viewHolder.vibrationIcon.setImageAlpha (255);
            viewHolder.icon.setColorFilter (null);
            viewHolder.icon.setImageAlpha (255);
            viewHolder.label.setTextColor (ContextResources.getColor (getContext (), R.color.black));
        } else {
            // Saturation 0 renders both icons in grayscale, and alpha 128 fades them, matching the
            // half-transparent gray colour circle.
            ColorMatrix matrix = new ColorMatrix ();
            matrix.setSaturation (0.0f);
            viewHolder.vibrationIcon.setColorFilter (new ColorMatrixColorFilter (matrix));
            viewHolder.vibrationIcon.setImageAlpha (128);
            viewHolder.icon.setColorFilter (new ColorMatrixColorFilter (matrix));
            viewHolder.icon.setImageAlpha (128);
            viewHolder.label.setTextColor (ContextResources.getColor (getContext (), R.color.gray));
        }
        return convertView;
    }

    @Override
    public T getItem (int position) {
        return this.objects.get (position);
    }

    @Override
    public void notifyDataSetChanged () {
        // A null or empty list skips sorting, since there is nothing to order; both branches still
        // notify the superclass so the list redraws.
        if (this.objects != null && !this.objects.isEmpty ()) {
            Collections.sort (this.objects, (a1, a2) -> {
                    return compare (a1, a2);
                }
            );
            super.notifyDataSetChanged ();
        } else {
            super.notifyDataSetChanged ();
        }

    }

}
