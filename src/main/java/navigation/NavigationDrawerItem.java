/*
 * Represents one entry of a navigation drawer list: its title, an optional icon resource and flags
 * for footer, selected, separator and visibility. The setters return the same item so calls can be
 * chained. getView binds these values onto a list row, inflating a footer or normal layout only
 * when no recycled view is passed in. It then sets the text color, the collapsed or restored
 * visibility and the icon tint and alpha.
 */
package navigation;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;
import support.ContextResources;

public class NavigationDrawerItem {
    private String title;
    /**
     * -1 means no icon, and getView then skips all icon binding.
     */
    private int iconResId = -1;
    private boolean footer = false;
    private boolean selected = false;
    private boolean separator = false;
    private boolean visible = true;

    public NavigationDrawerItem(String title) {
        this.title = title;
    }

    public NavigationDrawerItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public NavigationDrawerItem setFooter(boolean footer) {
        this.footer = footer;
        return this;
    }

    public NavigationDrawerItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isFooter() {
        return footer;
    }

    public NavigationDrawerItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public NavigationDrawerItem setSeparator(boolean separator) {
        this.separator = separator;
        return this;
    }

    public boolean isSeparator() {
        return separator;
    }

    public boolean isVisible() {
        return visible;
    }

    public NavigationDrawerItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public NavigationDrawerItem setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * The layout is picked only when convertView is null, so a recycled view keeps whichever
     * footer or normal layout it was first inflated with.
     */
    public View getView(View convertView, LayoutInflater inflater, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(isFooter()
                    ? R.layout.navigation_drawer_item_footer : R.layout.navigation_drawer_item,
                    parent, false);
        }

        // Textview
        TextView title = (TextView) convertView
                .findViewById(R.id.navigation_drawer_item_text);
        title.setText(this.title);
        title.setTextColor(ContextResources.getColor(convertView.getContext(),
                (isSeparator()) ? R.color.navigation_drawer_list_separator_text_color :
                        R.color.navigation_drawer_list_text_color));

        // Hidden?
        if (!isVisible()) {
            // Hidden items are set to GONE and also given full width with a fixed height of 1.
            convertView.setVisibility(View.GONE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            );
            convertView.setLayoutParams(params);
        } else if (convertView.getVisibility() == View.GONE) {
            convertView.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            convertView.setLayoutParams(params);
        }

        if (iconResId != -1) {
            // Icon
            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.navigation_drawer_item_icon);
            int alpha = 255;
            // Footer and separator icons are desaturated to grayscale. Alpha is 100 for a
            // separator, even if it is also a footer, 160 for a plain footer and 255 for other
            // items.
            if (isFooter() || isSeparator()) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                icon.setColorFilter(filter);
                alpha = isSeparator() ? 100 : 160;
            } else {
                // Regular icons are tinted with a single color instead of the grayscale matrix.
                icon.setColorFilter(ContextResources.getColor(convertView.getContext(),
                        R.color.grey_900));
            }
            // The alpha is applied to the ImageView itself, so it also holds for the drawable set
            // on the next line.
            icon.setImageAlpha(alpha);
            icon.setImageDrawable(
                ContextResources.getDrawable(convertView.getContext(), iconResId));
        }

        return convertView;
    }
}
