/*
 * Draws heart-rate history from a HistoryPresenter as a bar chart card with a dashed average line,
 * bars shaded by distance from the average, and a min/avg/max subtitle. bindView must run first:
 * it sets the context and chart that update, getTitle, getSubtitle and openFullscreen check before
 * doing anything. update(true) reloads the presenter and rebuilds the bar data, while
 * update(false) redraws the data from the last refresh. A tapped bar stays highlighted for two
 * seconds, through a Handler-posted runnable.
 */
package cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.chart.HeartRateBarChartFullscreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.HeartRateZone;
import history.HistoryPresenter;
import ui.ChartMarker;
import util.ApiLevelHelper;
import utils.DateUtils;

public class BarChartCard
        implements SummaryChart {
    
    /**
     * Bar colours are lightened or darkened from this base, and the average line uses it
     * unchanged.
     */
    private static final int BASE_COLOR = Color.parseColor("#33B5E5");

    
    private Context viewContext;
    private MarkerView context;

    
    private HistoryPresenter historyPresenter;
    
    private BarChart chart;
    
    private BarData barData;
    
    /**
     * Created with the card, so it posts clearHighlight to the looper of the thread that
     * constructs the card.
     */
    private Handler wakeLock = new Handler();

    
    /**
     * Average from the last refresh; 0.0 is treated as no data in update and getSubtitle.
     */
    private double bluetoothAdapter;
    
    /**
     * Set after the first update, so only the first draw animates.
     */
    private boolean gatt;
    
    /**
     * Minimum from the last refresh, shown in the subtitle.
     */
    private double handler;
    
    private double max;


    public BarChartCard(
            HistoryPresenter historyPresenter) {
        // The presenter is set up to read HeartRateZone items, taking time from the timestamp
        // column and values from the rate column.
        this.historyPresenter = historyPresenter;
        historyPresenter.setItemClass(HeartRateZone.class);
        historyPresenter.setTimeColumn("timestamp");
        historyPresenter.setValueColumn("rate");
    }

    @Override
    public String getTitle() {
        if (viewContext != null) {
            if (historyPresenter != null && historyPresenter.getType() != null) {
                return historyPresenter.getType().getLabel(
                        viewContext);
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        
    }

    @Override
    public void update(
            boolean refresh) {
        if (chart == null || viewContext == null) {
            return;
        }

        if (refresh) {
            historyPresenter.load();
            handler = historyPresenter.getMin();
            bluetoothAdapter = historyPresenter.getAverage();
            max = historyPresenter.getMax();
        }

        // Bars are rebuilt only on refresh; otherwise barData keeps the bars from the last
        // refresh.
        if (refresh && bluetoothAdapter != 0.0) {
            List<String> xVals = new ArrayList<>();
            List<BarEntry> barVals = new ArrayList<>();
            List<Integer> barColors = new ArrayList<>();

            // Bars
            for (int i = 0; i < historyPresenter.bluetoothAdapter(); i++) {
                double val = historyPresenter.getValue(i);
                barVals.add(new BarEntry((float) val, i));

                long seq = historyPresenter.getTimeSpan();
                if (seq <= TimeUnit.HOURS.toMillis(12)) {
                    xVals.add(DateUtils.formatTime(viewContext, historyPresenter.getTimestamp(i)));
                } else if (historyPresenter.getPeriodLength() <= TimeUnit.DAYS.toMillis(1)) {
                    // Integer division spaces labels across a day, e.g. 8 bars gives 24/8 = 3 and
                    // labels 0, 3, 6 … 21.
                    xVals.add(i * (24 / historyPresenter.bluetoothAdapter()) + "");
                } else if (historyPresenter.bluetoothAdapter() != 24 || historyPresenter.getTimeSpan() <= TimeUnit.DAYS.toMillis(1) || historyPresenter.getTimeSpan() > TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(1)) {
                    // Spans up to a week get weekday names, and longer spans get 1-based indexes.
                    xVals.add(historyPresenter.getTimeSpan() <= TimeUnit.DAYS.toMillis(7)
                            ? DateUtils.formatShortWeekday(
                            historyPresenter.getTimestamp(i))
                            : (i + 1) + "");
                } else {
                    xVals.add(i * (24 / historyPresenter.bluetoothAdapter()) + "");
                }
                // Shade each bar by how far it is from the average
                barColors.add(val < bluetoothAdapter
                        ? ApiLevelHelper.lighten(BASE_COLOR, 1.0 - val / bluetoothAdapter)
                        : ApiLevelHelper.darken(BASE_COLOR, 1.0 - bluetoothAdapter / val)
                );
            }

            BarDataSet barDataSet = new BarDataSet(barVals, "");
            barDataSet.setValueFormatter(valueFormatter);
            barDataSet.setBarSpacePercent(25f);
            barDataSet.setColors(barColors);

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            barData = new BarData(xVals, dataSets);
            barData.setValueTextSize(10f);
        }

        // With no average the chart is cleared, so it shows its no-data text instead of stale
        // bars.
        if (bluetoothAdapter == 0.0) {
            chart.clear();
        } else {
            // Horizontal line
            chart.getAxisLeft().getLimitLines().clear();
            LimitLine ll = new LimitLine((float) bluetoothAdapter, "");
            ll.setLineColor(BASE_COLOR);
            ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll.enableDashedLine(2f, 2f, 0f);
            chart.getAxisLeft().getLimitLines().add(ll);
            chart.setData(barData);
        }

        if (!gatt) {
            gatt = true;
            chart.animateX(500);
        } else {
            chart.invalidate();
        }
    }

    @Override
    public void bindView(
            View viewSummary) {

        if (viewSummary == null || viewSummary.getContext() == null) {
            return;
        }

        // Only a BarChart or a ViewGroup is accepted; for any other view the card stays unbound
        // and update does nothing.
        if (viewSummary instanceof BarChart || viewSummary instanceof ViewGroup) {
            viewContext = viewSummary.getContext();
        } else {
            return;
        }

        if (viewSummary instanceof BarChart) {
            chart = (BarChart) viewSummary;
        } else {
            // A ViewGroup gets a new chart that fills it, after its children are removed.
            chart = new BarChart(viewContext);
            chart.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            ((ViewGroup) viewSummary).removeAllViews();
            ((ViewGroup) viewSummary).addView(chart);
        }

        final XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        final YAxis left = chart.getAxisLeft();
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        left.setDrawGridLines(false);
        left.setDrawLabels(true);
        left.setSpaceTop(15f);
        // The axis starts at zero, so bar heights stay proportional to the values.
        left.setAxisMinValue(0f);
        left.setValueFormatter(axisValueFormatter);
        left.setDrawLimitLinesBehindData(true);
        left.setDrawZeroLine(false);

        YAxis right = chart.getAxisRight();
        right.setDrawGridLines(false);
        right.setDrawLabels(false);
        right.setDrawLimitLinesBehindData(true);
        right.setDrawZeroLine(false);

        chart.getLegend().setEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawValueAboveBar(false);
        chart.setMaxVisibleValueCount(0);
        chart.setPinchZoom(false);
        chart.setDrawBorders(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setNoDataText(viewContext.getString(R.string.chart_no_data));
        chart.getPaint(Chart.PAINT_INFO).setColor(Color.GRAY);

        // The marker is built once and reused when the card is bound again.
        if (context == null) {
            context = new ChartMarker(
                    viewContext, R.layout.chart_marker_view);
        }
        chart.setMarkerView(context);
        chart.setOnChartValueSelectedListener(valueSelectedListener);
    }

    @Override
    public String getSubtitle() {
        if (viewContext != null && bluetoothAdapter != 0.0) {
            // E.g. min 58.4, average 71.6 and max 120 show as the rounded values 58, 72 and 120,
            // joined by separators.
            return viewContext.getString(R.string.heart_rate_min, Math.round(handler)) + "  |  "
                    + viewContext.getString(R.string.heart_rate_avg, Math.round(bluetoothAdapter)) + "  |  "
                    + viewContext.getString(R.string.heart_rate_max, Math.round(max));
        }
        return "";
    }

    @Override
    public void openFullscreen() {
        if (viewContext == null) {
            return;
        }
        // The fullscreen activity receives the presenter's type under the "type" extra.
        viewContext.startActivity(
                new Intent(viewContext, HeartRateBarChartFullscreen.class).putExtra("type", historyPresenter.getType()));
    }

    
    public BarChart getChart() {
        return chart;
    }
    
    private OnChartValueSelectedListener valueSelectedListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            // Zero-value bars start no clear timer.
            if (e.getVal() == 0)
                return;

            if (wakeLock != null) {
                // Removing the pending clear first means each new selection restarts the
                // two-second timer instead of an earlier tap clearing it.
                wakeLock.removeCallbacks(clearHighlight);
                wakeLock.postDelayed(clearHighlight, 2000);
            }
        }

        @Override
        public void onNothingSelected() {

        }
    };

    
    private Runnable clearHighlight = new Runnable() {
        @Override
        public void run() {
            // Passing null removes any highlight; the check covers a card whose chart was never
            // bound.
            if (chart != null)
                chart.highlightValue(null);
        }
    };

    
    /**
     * Zero values show as empty text and the rest are truncated to whole numbers, e.g. 72.9 shows
     * as 72.
     */
    private ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value == 0) {
                return "";
            } else {
                return String.valueOf((int) value);
            }
        }
    };

    
    /**
     * Axis labels have zero decimal places, and the label at zero is hidden.
     */
    private DefaultYAxisValueFormatter axisValueFormatter = new DefaultYAxisValueFormatter(0) {
        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            if (value == 0)
                return "";
            else
                return super.getFormattedValue(value, yAxis);
        }
    };
}
