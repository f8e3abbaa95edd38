/*
 * Lets the user choose one drawable from an array of resource ids. onClick builds a five-column
 * grid whose adapter reads the array when it draws, and shows it in an alert dialog. A tap sends
 * the tapped position to the change listener and closes the dialog. Nothing is stored here; the
 * listener decides what the index means.
 */
package cz.fendezo.mibandtools.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Picks one icon of a set. A click shows the icons in a grid; the index of the picked one goes to
 * the change listener as an Integer.
 */
public class IconListPreference extends Preference {

    /**
     * Starts as an empty array, so a grid opened before setIcons has no cells instead of reading a
     * null array.
     */
    private int[] icons = new int[0];

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    @Override
    protected void onClick() {
        final GridView grid = new GridView(getContext());
        grid.setNumColumns(5);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return icons.length;
            }

            @Override
            public Object getItem(int position) {
                return icons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A cell the grid hands back for reuse is an ImageView and gets the new image;
                // otherwise a fresh one is made.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setImageResource(icons[position]);
                return view;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getTitle()).setView(grid).show();
        // The listener is attached after show() so it can capture the dialog it has to dismiss.
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                callChangeListener(position);
                dialog.dismiss();
            }
        });
    }
}
