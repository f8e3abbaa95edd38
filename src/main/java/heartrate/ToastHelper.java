/*
 * Binds each HeartRateZone in a Realm-backed ordered collection to a list row showing its value,
 * its time and date, and a percentage bar. Rows are recycled, and ActionType caches each row's
 * child views in the row tag. The progress field is shared by all rows, and changing it redraws
 * the list so every percentage is recomputed.
 */
package heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import model.HeartRateZone;
import utils.DateUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

/**
 * Heart rate adapter.
 */
public class ToastHelper extends RealmBaseAdapter<HeartRateZone> {

    /**
     * Reference value given to HeartRateZone.percentOf for every row; it stays 0 until setProgress
     * is called.
     */
    private int progress;
    private Context context;
    private int layout;

    /**
     * Constructor
     *
     * @param context Context.
     * @param layout  Layout resource id of the row.
     */
    public ToastHelper(Context context, int layout, OrderedRealmCollection<HeartRateZone> data) {
        super(data);
        this.context = context;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false leaves attaching the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }

        ActionType holder = ActionType.getHolder(convertView);

        HeartRateZone item = getItem(position);

        // Concatenating with "" passes a String, since setText with an int would be read as a
        // resource id.
        holder.value.setText("" + item.getValue());
        holder.label.setText(DateUtils.formatTime(context, item.getTime(), true));
        holder.description.setText(DateUtils.formatDate(context, item.getTime()));

        int percent = HeartRateZone.percentOf(progress, item.getValue());
        holder.progressBar.setProgress(percent);
        holder.progressLabel.setText(percent + "%");

        return convertView;
    }

    public void setProgress(int progress) {
        // Equal values return early, so no redraw happens without a change.
        if (this.progress != progress) {
            this.progress = progress;
            notifyDataSetChanged();
        }
    }

    private static class ActionType {
        private ProgressBar progressBar;
        private TextView label;
        private TextView description;
        private TextView value;
        private TextView progressLabel;

        private static ActionType getHolder(View row) {
            // The tag is checked by type, so a row tagged with anything else gets a new holder
            // that replaces that tag.
            if (row.getTag() != null && row.getTag() instanceof ActionType) {
                return (ActionType) row.getTag();
            }

            ActionType holder = new ActionType();
            holder.value = (TextView) row.findViewById(R.id.heart_rate_value);
            holder.label = (TextView) row.findViewById(R.id.heart_rate_label);
            holder.description = (TextView) row.findViewById(R.id.heart_rate_description);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.heart_rate_progress);
            holder.progressLabel = (TextView) row.findViewById(R.id.heart_rate_progress_label);

            row.setTag(holder);

            return holder;
        }
    }
}
