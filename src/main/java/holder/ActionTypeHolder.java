/*
 * Fills one list row with an action type's icon, name and category text for a RecyclerView
 * adapter. The constructor looks up the three row views once, so each later bind call only sets
 * their content.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import cz.fendezo.mibandtools.R;

import android.support.v7.widget.RecyclerView;

import adapter.BaseViewHolder;

import action.ActionType;

import support.ContextResources;

public class ActionTypeHolder<T extends ActionType> extends BaseViewHolder<T> {

    private RoundedImageView icon;
    private TextView name;
    private TextView description;

    public ActionTypeHolder(View itemView, RecyclerView.Adapter<?> adapter) {
        super(itemView, adapter);
        icon = itemView.findViewById(R.id.action_type_icon);
        name = itemView.findViewById(R.id.action_type_name);
        description = itemView.findViewById(R.id.action_type_description);
    }

    @Override
    public void bind(T item) {
        super.bind(item);
        // Every bind resets the icon background to the contact-list color, so a recycled row shows
        // the same background whatever it held before.
        icon.setBackgroundColor(ContextResources.getColor(viewContext, R.color.fragment_list_contact_background));
        icon.setImageResource(item.getIconResId());
        name.setText(item.getName());
        description.setText(item.getCategoryName());
    }
}
