/*
 * Shows a dialog holding a grid of drawable resources and reports the one the user taps. The
 * constructor converts a 36 dp item size to pixels, and that size drives the grid's column width,
 * spacing, padding and cell size. showGridDialog builds the grid, its adapter and the dialog, and
 * stores the dialog in a field. The adapter's click handler reads that field to dismiss it, then
 * passes the tapped resource ID and position to the listener.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cz.fendezo.mibandtools.R;

import dialog.DialogAction;
import dialog.DialogBuilder;

public class ImagePickerDialog {

    /**
     * Receives the chosen drawable resource ID and its position in imageIds.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(int resId, int index);
    }

    private Context context;
    private int itemSizePx;
    private int[] imageIds;
    private int titleResId;
    private int messageResId;
    private boolean dismissOnSelect;
    private OnImageSelectedListener listener;
    /**
     * Assigned only in showGridDialog, so a tap can dismiss the dialog only after it has been
     * shown; until then it is null and dismissal is skipped.
     */
    private DialogBuilder dialog;

    public ImagePickerDialog(Context context,
                             int[] imageIds,
                             int titleResId,
                             int messageResId,
                             boolean dismissOnSelect,
                             OnImageSelectedListener listener) {
        this.context = context;
        this.imageIds = imageIds;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.dismissOnSelect = dismissOnSelect;
        this.listener = listener;

        // Scales by horizontal density against 160 dpi; for example, an xdpi of 320 gives scale
        // 2.0 and itemSizePx 72, and 240 gives 1.5 and 54.
        float dpi = context.getResources().getDisplayMetrics().xdpi;
        float scale = dpi / 160.0f; // Baseline DPI
        float sizeDp = 36.0f;

        this.itemSizePx = Math.round(sizeDp * scale);
    }

    public void onOptionSelected(int index) {
        // Option 0 opens the grid; any other option goes straight to the listener, with the option
        // number as the first argument and 0 as the position.
        if (index == 0) {
            showGridDialog();
        } else {
            if (listener != null) listener.onImageSelected(index, 0);
        }
    }

    public void showGridDialog() {
        GridView gridView = new GridView(context);
        gridView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT
        ));
        // AUTO_FIT with a column width of itemSizePx lets the column count follow the dialog's
        // width, and STRETCH_COLUMN_WIDTH spreads the leftover space across the columns.
        gridView.setNumColumns(GridView.AUTO_FIT);

        // Use the dynamic, DPI-aware size
        gridView.setColumnWidth(itemSizePx);
        gridView.setVerticalSpacing(itemSizePx / 2);
        gridView.setHorizontalSpacing(itemSizePx / 2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // With 72 px items this gives 36 px at the sides, 72 px at the top and 18 px at the
        // bottom.
        int paddingHorizontal = itemSizePx / 2;
        int paddingTop = itemSizePx;
        int paddingBottom = itemSizePx / 4;
        gridView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);

        ImageAdapter adapter = new ImageAdapter();
        gridView.setAdapter(adapter);

        // Each call builds a new grid and dialog and overwrites the stored dialog reference.
        DialogBuilder.Builder builder = new DialogBuilder.Builder(context)
            .neutralText(R.string.more_info)
            .autoDismiss(false)
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .onNeutral(new DialogBuilder.ButtonCallback() {
                @Override
                public void onClick(DialogBuilder source, DialogAction action) {
                    // Shows an informational dialog with the configured title and message
                    new DialogBuilder.Builder(context)
                        .title(titleResId)
                        .content(messageResId)
                        .iconRes(R.drawable.ic_info_outline_black_48dp)
                        .limitIconSize()
                        .positiveText(R.string.ok)
                        .show();
                }
            });
        builder.customView(gridView, false);
        dialog = builder.build();

        dialog.show();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null array yields an empty grid instead of throwing.
            return imageIds == null ? 0 : imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only new views get the fixed square size; recycled ones already carry it.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSizePx, itemSizePx));
            } else {
                imageView = (ImageView) convertView;
            }

            // The image and click listener are set on every call, because a recycled view may last
            // have shown another position.
            imageView.setImageResource(imageIds[position]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any failure while loading or starting the animation is swallowed, so the
                        // selection still goes through.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);
                        animation.setDuration(500);
                        v.startAnimation(animation);
                    } catch (Throwable ignore) {
                    }

                    // The dialog is dismissed before the listener runs.
                    if (dismissOnSelect && dialog != null) dialog.dismiss();
                    if (listener != null)
                        listener.onImageSelected(imageIds[position], position);
                }
            });

            return imageView;
        }
    }
}
