/*
 * Chart marker that shows the highlighted entry's value as a whole number in a text view, drawn
 * centred above the touched point.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import cz.fendezo.mibandtools.R;

/**
 * MarkerView pro graf
 */
@SuppressLint("ViewConstructor")
public class ChartMarker extends MarkerView {


    private TextView textView;


    public ChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);

        textView = (TextView) findViewById(R.id.marker_text_view);
    }


    @Override
    public int getXOffset(float xpos) {

        // Shifts left by half the width, so a 100 px marker moves 50 px and centres on the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {

        return -getHeight();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A zero value shows blank text. Other values are cast to int, dropping the fraction, so
        // 7.9 shows as 7.
        if (e.getVal() == 0) {
            textView.setText("");
        }
        else {
            textView.setText(""+(int)e.getVal());
        }
    }
}
