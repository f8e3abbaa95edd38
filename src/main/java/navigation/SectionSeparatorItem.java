/*
 * Drawer entry that draws a section heading. It inflates the separator layout or reuses a recycled
 * view, then applies a top padding (10 by default) and the title, shown in capitals.
 */
package navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

public class SectionSeparatorItem extends NavigationDrawerItem {

    private int topPadding = 10;
    private boolean allCaps = true;

    public SectionSeparatorItem(String text) {
        super(text);
    }

    public int getTopPadding() {
        return topPadding;
    }

    @Override
    public View getView(View convertView, LayoutInflater inflater, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_drawer_item_separator, parent, false);
        }

        // A reused view may still carry a click listener, so it is cleared to keep the heading
        // inert.
        convertView.setOnClickListener(null);
        // setPadding takes pixels; only the top side is padded, and the other three sides are set
        // to 0.
        convertView.setPadding(0, topPadding, 0, 0);

        TextView sectionText = (TextView) convertView.findViewById(R.id.list_item_section_text);
        sectionText.setText(getTitle());
        sectionText.setAllCaps(allCaps);

        return convertView;
    }

    /**
     * Returns this so a call can be chained onto construction, e.g. new
     * SectionSeparatorItem("Tools").setTopPadding(0).
     */
    public SectionSeparatorItem setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        return this;
    }
}
