/*
 * Turns an array resource into a RecyclerView adapter where each string becomes a padded TextView
 * row, with a start icon taken from the theme attribute at the same index. The texts are read
 * once, when the adapter is made, and getItemCount follows their count.
 */
package util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.util.DialogUtils;

/**
 * Builds the list shown in a dialog: the strings of an array resource, each with the icon that
 * the theme attribute of the same index resolves to.
 */
public class AdapterFactory {

    /**
     * items is an array resource id. attrs may be shorter than the array, and rows past its end
     * get no icon.
     */
    public static RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(final Context context, int items, final int... attrs) {
        final CharSequence[] texts = context.getResources().getTextArray(items);
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // This is 8 dp in pixels, so at density 2.0 the padding is 16 px; the int cast
                // drops any fraction.
                int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);
                view.setCompoundDrawablePadding(padding);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView view = (TextView) holder.itemView;
                view.setText(texts[position]);
                view.setCompoundDrawablesWithIntrinsicBounds(position < attrs.length
                        ? DialogUtils.resolveDrawable(context, attrs[position]) : null, null, null, null);
            }

            @Override
            public int getItemCount() {
                return texts.length;
            }
        };
    }
}
