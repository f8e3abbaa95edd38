/*
 * Shows one EventAction as a list row, holding the row's two icons, two texts and switch for
 * reuse. Each bind fills them from the action's icons, name, description and enabled flag.
 * Flipping the switch writes the flag back to the action, saves AppSettings and refreshes the
 * adapter, and the look of the row depends on that flag.
 */
package viewholder;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import cz.fendezo.mibandtools.R;

import adapter.BaseViewHolder;
import settings.AppSettings;
import support.ContextResources;

import model.EventAction;

public class EventActionViewHolder<T extends EventAction> extends BaseViewHolder<T> {

    private RoundedImageView indexIcon;
    private RoundedImageView actionIcon;
    private TextView nameText;
    private TextView descriptionText;
    private SwitchCompat enabledSwitch;

    /**
     * The views are found once here, so later binds only update them.
     */
    public EventActionViewHolder(View itemView, ArrayAdapter<T> adapter) {
        super(itemView, adapter);

        indexIcon = (RoundedImageView) itemView.findViewById(R.id.event_action_index_icon);
        actionIcon = (RoundedImageView) itemView.findViewById(R.id.event_action_icon);
        nameText = (TextView) itemView.findViewById(R.id.event_action_name);
        descriptionText = (TextView) itemView.findViewById(R.id.event_action_description);
        enabledSwitch = (SwitchCompat) itemView.findViewById(R.id.event_action_enabled);
    }

    @Override
    public void bind(final T action) {
        super.bind(action);
        indexIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        indexIcon.setImageResource(action.getIconResId());
        indexIcon.setBackgroundColor(ContextResources.getColor(this.context, R.color.fragment_list_circular_icon_background));

        actionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        actionIcon.setImageResource(action.getActionIcon());
        actionIcon.setBackgroundColor(ContextResources.getColor(this.context,
                R.color.fragment_list_alarm_background));

        nameText.setText(action.getName());
        descriptionText.setText((action.getDescription()));
        // Detach the listener so that restoring the state does not trigger it
        enabledSwitch.setOnCheckedChangeListener(null);
        enabledSwitch.setChecked(action.isEnabled());
        // The listener captures the action of this bind, so a reused row always updates the item
        // it currently shows.
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                action.setEnabled(isChecked);
                // The change is saved right away, before the list is redrawn.
                AppSettings.getInstance().save();
                // Refreshing lets the row be bound again, so its greyed or normal look follows the
                // new flag.
                refreshAdapter();
            }
        });

        if (action.isEnabled()) {
            // Both branches set the filter, alpha and text colour, because a reused row would
            // otherwise keep the look of the item it showed before.
            indexIcon.setColorFilter(null);
            // 255 is full opacity on the 0 to 255 scale.
            indexIcon.setImageAlpha(255);
            actionIcon.setColorFilter(null);
            actionIcon.setImageAlpha(255);
            this.nameText.setTextColor(ContextResources.getColor(this.context, R.color.black));
        } else {
            // Disabled actions are shown greyed out and half transparent
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 turns the icon colours into shades of grey.
            matrix.setSaturation(0);

            indexIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
            // 128 of 255 draws the icon at about half opacity.
            indexIcon.setImageAlpha(128);
            actionIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
            actionIcon.setImageAlpha(128);
            this.nameText.setTextColor(ContextResources.getColor(this.context, R.color.gray));
        }
    }

}
