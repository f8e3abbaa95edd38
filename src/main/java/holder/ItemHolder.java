/*
 * Fills one list row from a call-reject entry: the contact name, an optional colored dot, an
 * optional vibration icon and an enabled switch. The constructor looks up the child views once,
 * and bindItem rewrites every part of them each time a recycled row is bound. The two AppSettings
 * switches decide which extras are shown. The item's enabled flag decides whether the row is drawn
 * in full color or greyed out. Flipping the switch writes the flag back to the item, saves the
 * settings and calls refresh().
 */
package holder;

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

import adapters.ArrayAdapterViewHolder;

import settings.AppSettings;
import settings.CallRejectSettings;

import support.ContextResources;

public class ItemHolder<T extends CallRejectSettings> extends ArrayAdapterViewHolder<T> {
    private FrameLayout contactColor;
    private RoundedImageView vibrationIcon;
    private RoundedImageView contactIcon;
    private TextView contactName;
    private SwitchCompat enabledSwitch;

    /**
     * Child views are looked up once here, so each later bindItem only sets values on fields that
     * are already held.
     */
    public ItemHolder(View v, ArrayAdapter<T> adapter) {
        super(v, adapter);
        contactColor = v.findViewById(R.id.contact_color);
        vibrationIcon = v.findViewById(R.id.contact_vibration_icon);
        contactIcon = v.findViewById(R.id.contact_icon);
        contactName = v.findViewById(R.id.contact_name);
        enabledSwitch = v.findViewById(R.id.contact_enabled);
    }

    @Override
    public void bindItem(final T item) {
        contactName.setText(item.getName());

        // contact color
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // The dot is hidden when the app-wide setting is off. Otherwise an enabled entry gets its
        // own contact color at full alpha (0xFF), and a disabled one gets gray at alpha 0x80, 128
        // of 255, about half opacity.
        if (!AppSettings.getInstance().isShowContactColor()) {
            contactColor.setVisibility(View.GONE);
        } else {
            if (item.isEnabledFlag()) {
                circle.getPaint().setColor(item.getContactColor());
                circle.getPaint().setAlpha(0xFF);
            } else {
                circle.getPaint().setColor(ContextResources.getColor(context, R.color.gray));
                circle.getPaint().setAlpha(0x80);
            }
            contactColor.setVisibility(View.VISIBLE);
            contactColor.setBackground(circle);
        }

        // vibration icon
        if (AppSettings.getInstance().isShowContactIcon()) {
            this.vibrationIcon.setVisibility(View.VISIBLE);
            this.vibrationIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.vibrationIcon.setImageDrawable(item.getVibrationIcon(this.context));
            this.vibrationIcon.setBackgroundColor(ContextResources.getColor(context, R.color.fragment_list_circular_icon_background));
        } else {
            this.vibrationIcon.setVisibility(View.GONE);
        }

        // switch
        enabledSwitch.setOnCheckedChangeListener(null);
        enabledSwitch.setChecked(item.isEnabledFlag());
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored on the item and persisted through the shared settings
                // instance before refresh(), so the greyed look matches the saved flag.
                item.setEnabledFlag(isChecked);
                AppSettings.getInstance().save();
                refresh();
            }
        });
        int textColor;
        if (item.isEnabledFlag()) {
            this.vibrationIcon.setColorFilter(null);
            this.vibrationIcon.setImageAlpha(0xFF);
            contactIcon.setColorFilter(null);
            contactIcon.setImageAlpha(0xFF);
            textColor = ContextResources.getColor(context, R.color.black);
        } else {
            // grayscale
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            this.vibrationIcon.setColorFilter(new ColorMatrixColorFilter(cm));
            this.vibrationIcon.setImageAlpha(0x80);
            contactIcon.setColorFilter(new ColorMatrixColorFilter(cm));
            contactIcon.setImageAlpha(0x80);
            textColor = ContextResources.getColor(context, R.color.gray);
        }
        contactName.setTextColor(textColor);
    }

}
