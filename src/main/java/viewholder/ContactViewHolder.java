/*
 * Fills one list row from a Contact item: the constructors look up the icon, name and description
 * views once, and bindItem writes into them on each bind. bindItem may first rename the item, then
 * shows its photo or a placeholder icon picked by isContact() and isGroup(), then the name, then a
 * description built from those flags and isEnabled().
 */
package viewholder;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import cz.fendezo.mibandtools.R;

import adapter.ArrayAdapterBase;
import adapters.ArrayAdapterViewHolder;

import model.Contact;

import support.ContextResources;

public class ContactViewHolder<T extends Contact> extends ArrayAdapterViewHolder<T> {

    private RoundedImageView lock;
    private TextView stopped;
    private TextView descriptionView;

    public ContactViewHolder(View itemView, ArrayAdapter<T> adapter) {
        super(itemView, adapter);
        lock = (RoundedImageView) itemView.findViewById(R.id.contact_icon);
        stopped = (TextView) itemView.findViewById(R.id.contact_name);
        descriptionView = (TextView) itemView.findViewById(R.id.contact_description);
    }

    /**
     * Does the same view lookups as the other constructor, but takes an ArrayAdapterBase instead
     * of a plain ArrayAdapter.
     */
    public ContactViewHolder(View itemView,
                             ArrayAdapterBase<T, ?> adapter) {
        super(itemView, adapter);
        lock = (RoundedImageView) itemView.findViewById(R.id.contact_icon);
        stopped = (TextView) itemView.findViewById(R.id.contact_name);
        descriptionView = (TextView) itemView.findViewById(R.id.contact_description);
    }

    @Override
    public void bindItem(T item) {
        // When isContact() is true, the item's label is overwritten with a localized string on
        // every bind, before anything below reads the item.
        if(item.isContact()) item.setName(context.getString(R.string.notification_contacts_any_other));
        if(item.getPhoto() != null) lock.setImageURI(item.getPhoto());
        // Fall back to a placeholder icon when there is no photo or it could not be loaded
        if (item.getPhoto() == null || lock.getDrawable() == null) {
            if (item.isContact()) {
                lock.setImageResource(R.drawable.ic_contact_phone_black_48dp);
                // Color 0 makes the background fully transparent, so only the single-person
                // placeholder below gets a colored background.
                lock.setBackgroundColor(0);
            } else {
                if (!item.isGroup()) {
                    lock.setImageResource(R.drawable.ic_person_black_48dp);
                    lock.setBackgroundColor(ContextResources.getColor(context, R.color.fragment_list_contact_background));
                } else {
                    lock.setImageResource(R.drawable.ic_contact_group_black_48dp);
                    lock.setBackgroundColor(0);
                }
            }
        }

        // This runs after the possible rename at the top, so a contact-type item always shows the
        // localized label and not its stored name.
        stopped.setText(item.getName());

        // The description depends on isContact(), isGroup() and isEnabled().
        if (!item.isContact()) {
            boolean group = item.isGroup();
            boolean enabled = item.isEnabled();
            if (!group) {
                if (enabled) {
                    descriptionView.setText(R.string.notification_top_priority);
                } else {
                    // The text is set to empty rather than left alone, so this view never keeps a
                    // description from an earlier bind of this holder.
                    descriptionView.setText("");
                }
            } else {
                if(enabled){
                    // For an enabled group, this shows the group description followed by the
                    // top-priority text in parentheses, as "description (priority)".
                    descriptionView.setText(context.getString(R.string.notification_contacts_group_description) + " (" + context.getString(R.string.notification_top_priority) + ")");
                }
                else descriptionView.setText(R.string.notification_contacts_group_description);
            }
        } else {
            descriptionView.setText(R.string.notification_contacts_any_other_description);
        }
    }
}
