package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for the chart view of MPAndroidChart, which no registry here serves. It keeps the data,
 * legend, marker and listener it is given and draws them plainly (its subclasses draw the data);
 * there is no animation, zoom or styling. A tap highlights the entry under it, tells the listener
 * and shows the marker there. Only the first data set is tapped.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    public static final int PAINT_INFO = 7;

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String noDataText = "";
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private boolean highlightPerTap = true;
    private Highlight highlight;

    public Chart(Context context) {
        super(context);
        float textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        infoPaint.setTextSize(textSize);
    }

    /** The x index of the entry at the point, or -1. */
    protected abstract int indexAt(float x, float y);

    /** The point of the entry with the x index, where the marker points. */
    protected abstract float[] pointOf(int xIndex);

    protected abstract void drawData(Canvas canvas);

    /**
     * Any constant other than PAINT_INFO gives null in this stub, whereas MPAndroidChart returns
     * the matching paint of the chart.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String description) {
        // no description is drawn
    }

    /**
     * Only redraws in this stub, whereas MPAndroidChart animates the chart along the x axis over
     * the given milliseconds.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public MarkerView getMarkerView() {
        return marker;
    }

    private Entry entryFor(Highlight h) {
        if (data == null || h == null || data.getDataSetCount() <= h.getDataSetIndex()) return null;
        return data.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || !highlightPerTap || data == null) {
            return true;
        }
        // This stub always takes data set 0, whereas MPAndroidChart picks the data set closest to
        // the touch.
        Highlight h = new Highlight(indexAt(event.getX(), event.getY()), 0);
        Entry e = entryFor(h);
        highlightValue(e == null ? null : h);
        if (listener != null) {
            if (e == null) listener.onNothingSelected();
            else listener.onValueSelected(e, 0, h);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            canvas.drawText(noDataText, 8, getHeight() / 2f, infoPaint);
            return;
        }
        drawData(canvas);
        Legend legend = getLegend();
        if (legend.isEnabled() && legend.getColors() != null) {
            float size = paint.getTextSize(), y = size;
            for (int i = 0; i < legend.getColors().size(); i++, y += size * 1.5f) {
                paint.setColor(legend.getColors().get(i));
                canvas.drawRect(getWidth() - size * 8, y - size, getWidth() - size * 7, y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(legend.getLabels().get(i), getWidth() - size * 6.5f, y, paint);
            }
        }
        Entry e = entryFor(highlight);
        if (marker != null && e != null) {
            marker.refreshContent(e, highlight);
            marker.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float[] p = pointOf(highlight.getXIndex());
            canvas.save();
            canvas.translate(p[0] + marker.getXOffset(p[0]), p[1] + marker.getYOffset(p[1]));
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
