/*
 * Fills one list row from an Item and keeps it in step with app-wide display settings and the
 * item's enabled flag. The constructor looks up each child view once, and bind fills them for
 * whichever item the row currently shows. A colored oval and a vibration-pattern icon appear only
 * when their settings are on. The description gets a "+ " or "- " prefix depending on inclusion.
 * The switch writes the enabled flag back, saves the settings and refreshes the adapter, while
 * disabled items are drawn gray and half transparent.
 */
package adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import cz.fendezo.mibandtools.R;

import model.Item;

import settings.AppSettings;
import support.ContextResources;

public class ParcelReader<T extends Item>
        extends BaseViewHolder<T> {
    private FrameLayout application_color_container;
    private RoundedImageView application_vibration_icon;
    private ImageView application_icon;
    private TextView application_name;
    private TextView application_description;
    private SwitchCompat application_enabled;

    /**
     * View lookups happen once per holder, and the casts require the row layout to hold these ids
     * with these widget types.
     */
    public ParcelReader(View view,
                        ArrayAdapter<T> adapter) {
        super(view, adapter);

        application_color_container = (FrameLayout) view.findViewById(R.id.application_color);
        application_vibration_icon = (RoundedImageView) view.findViewById(R.id.application_vibration_icon);

        application_icon = (ImageView) view.findViewById(R.id.application_icon);
        application_name = (TextView) view.findViewById(R.id.application_name);
        application_description = (TextView) view.findViewById(R.id.application_description);
        application_enabled = (SwitchCompat) view.findViewById(R.id.application_enabled);
    }

    @Override
    public void bind(final T item) {
        // The base bind runs first, and context, used from here on, is inherited from the base
        // class rather than declared here.
        super.bind(item);
        application_icon.setImageDrawable(item.getIcon(context));
        application_name.setText(item.getLabel());

        // Set application color
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());

        // When the color is hidden, the oval built above goes unused and the container collapses
        // with GONE, so it takes no space.
        if (!AppSettings.getInstance().isApplicationColorShown()) {
            application_color_container.setVisibility(View.GONE);
        } else {

            // Enabled items show their own color fully opaque (alpha 255), while disabled ones
            // show gray at 128, roughly half transparent.
            if (item.isEnabled()) {
                shape.getPaint().setColor(item.getColor());
                shape.getPaint().setAlpha(255);
            } else {
                shape.getPaint().setColor(ContextResources.getColor(context, R.color.gray));
                shape.getPaint().setAlpha(128);
            }

            application_color_container.setVisibility(View.VISIBLE);
            application_color_container.setBackground(shape);
        }

        // Set vibration pattern indicator
        if (AppSettings.getInstance().isVibrationIconShown()) {
            application_vibration_icon.setVisibility(View.VISIBLE);
            application_vibration_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            application_vibration_icon.setImageDrawable(item.getVibrationIcon(context));
            application_vibration_icon.setBackgroundColor(ContextResources.getColor(context, R.color.fragment_list_circular_icon_background));
        } else {
            application_vibration_icon.setVisibility(View.GONE);
        }

        // Set application's description
        application_description.setText( (item.getDescription() != null && !item.getDescription().trim().equals("") ) ? (item.isIncluded() ? "+ " : "- ") + item.getDescription() : "" ) ;

        // Handle switch logic
        application_enabled.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so this setChecked on a recycled row cannot fire
        // the previous item's handler and save a wrong value for it.
        application_enabled.setChecked(item.isEnabled());
        application_enabled.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The item is updated first so that save persists the new flag, and refreshAdapter
                // then redraws the rows so the enabled or gray styling matches.
                item.setEnabled(b);

                // And persist the settings
                AppSettings.getInstance()
                    .save();
                // And finally refresh the list
                refreshAdapter();
            }
        });

        // Filters and alpha are reset explicitly because a recycled row may still carry the
        // grayscale styling from a disabled item.
        if (item.isEnabled()) {
            application_vibration_icon.setColorFilter(null);
            application_vibration_icon.setImageAlpha(255);
            application_icon.setColorFilter(null);
            application_icon.setImageAlpha(255);
            application_name.setTextColor(ContextResources.getColor(context, R.color.black));

        } else {
            // Saturation 0 turns the matrix into a grayscale transform, so each icon pixel becomes
            // a gray of the same brightness.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            application_vibration_icon.setColorFilter(new ColorMatrixColorFilter(cm));
            application_vibration_icon.setImageAlpha(128);
            application_icon.setColorFilter(new ColorMatrixColorFilter(cm));
            application_icon.setImageAlpha(128);
            application_name.setTextColor(ContextResources.getColor(context, R.color.gray));
        }

    }

}
