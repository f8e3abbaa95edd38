/*
 * Turns stored heart-rate readings into a pie chart of how they split across six zones set as
 * fractions of the maximum heart rate. attachView must run first: it takes the Context and either
 * adopts a given PieChart or builds one inside a ViewGroup, then styles it. Each
 * onVisibilityChanged(true) refreshes the settings' data, counts readings per zone, and rebuilds
 * slices, labels and a custom legend from the zones with a nonzero share. Later calls redraw from
 * the fields that refresh left behind. openFullscreen hands the chart type to a separate activity.
 */
package cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.chart.HeartRatePieChartFullscreen;

import java.util.ArrayList;
import java.util.List;

import model.HeartRateZone;
import manager.FeatureManager;

// chart data transformed grouped % of HR measurements in HR range zones into a pie chart with a RightOfChart legend
public class PieChartCard implements PieChartHost {

    // Below: zone colors
    private static final int[] ATTRS_12 = new int[]{
            Color.parseColor("#BDBDBD"), // 0: <50% HRmax
            Color.parseColor("#2EA5D1"), // 1: 50-59% HRmax
            Color.parseColor("#4CAF50"), // 2: 60-69% HRmax
            Color.parseColor("#8BC34A"), // 3: 70-79% HRmax
            Color.parseColor("#FF9800"), // 4: 80-89% HRmax
            Color.parseColor("#F44336")  // 5: 90%+ HRmax
    };

    /**
     * Query source; the constructor points it at HeartRateZone records, with "timestamp" as the
     * time field and "rate" as the value field.
     */
    private ChartModel.ChartSettings ATTRS_02;
    private PieChart handler;
    private Context ATTRS_01;
    /**
     * Legend labels and colors are kept parallel: index i of ATTRS_03 names the zone whose color
     * is index i of ATTRS_04. Both hold only zones that got a slice.
     */
    private List<String> ATTRS_03 = new ArrayList<>();
    private List<Integer> ATTRS_04 = new ArrayList<>();
    /**
     * Total reading count from the last visible refresh; zero makes the redraw clear the chart
     * instead of showing bluetoothAdapter.
     */
    private long ATTRS_09;
    private PieData bluetoothAdapter;
    private int context = 5;      // slices below this percentage show no value
    private int wakeLock = 15;    // 15% threshold to paint a slice label
    private boolean gatt; // true after first chart load

    // hides values below the minimum percentage, shows the rest as whole percents
    private ValueFormatter ATTRS_11 = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // With the default minimum of 5, a slice of 4 prints nothing and a slice of 23 prints
            // "23%".
            return value < context ? "" : String.valueOf((int) value) + "%";
        }
    };

    /**
     * Changes the passed settings object itself, so anything else holding it sees the
     * HeartRateZone model and field names too.
     */
    public PieChartCard(ChartModel.ChartSettings ATTRS_02) {
        this.ATTRS_02 = ATTRS_02;
        ATTRS_02.setModelClass(HeartRateZone.class);
        ATTRS_02.setTimeField("timestamp");
        ATTRS_02.setValueField("rate");
    }

    @Override
    public String getTitle() {
        // Null until attachView supplies a Context, because both the label and the suffix are
        // resource lookups.
        if (ATTRS_01 != null && ATTRS_02 != null && ATTRS_02.getChartType() != null) {
            return this.ATTRS_02.getChartType().getLabel(ATTRS_01) + " " +
                    ATTRS_01.getText(R.string.heart_rate_zones_suffix);
        }
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public PieChart getPieChart() {
        return handler;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Nothing can be drawn before attachView has set both the chart and the Context.
        if (handler == null || ATTRS_01 == null) {
            return;
        }

        if (visible) {
            // refresh data when becoming visible
            ATTRS_02.refresh();

            ATTRS_09 = ATTRS_02.query().getCount();
            if (ATTRS_09 != 0) {
                int maxHr = FeatureManager.getInstance().getHeartRateMonitorFeature().getMaximumRate();
                // Zone bounds in beats per minute; for a maximum of 190 they come out as 95, 114,
                // 133, 152 and 171.
                int lv = Math.round(0.5f * maxHr);
                int lv2 = Math.round(0.6f * maxHr);
                int mid = Math.round(0.7f * maxHr);
                int mp = Math.round(0.8f * maxHr);
                int threshold = Math.round(0.9f * maxHr);
                final String[] ATTRS_06 = new String[]{
                        ATTRS_01.getString(R.string.heart_rate_zone_0),
                        ATTRS_01.getString(R.string.heart_rate_zone_1),
                        ATTRS_01.getString(R.string.heart_rate_zone_2),
                        ATTRS_01.getString(R.string.heart_rate_zone_3),
                        ATTRS_01.getString(R.string.heart_rate_zone_4),
                        ATTRS_01.getString(R.string.heart_rate_zone_5)
                };
                // share of measurements per zone, in percent
                int[] ATTRS_07 = new int[]{
                        Math.round((float) ATTRS_02.query().from("rate", lv).getCount() / ATTRS_09 * 100f),
                        Math.round((float) ATTRS_02.query().to("rate", lv).from("rate", lv2).getCount() / ATTRS_09 * 100f),
                        Math.round((float) ATTRS_02.query().to("rate", lv2).from("rate", mid).getCount() / ATTRS_09 * 100f),
                        Math.round((float) ATTRS_02.query().to("rate", mid).from("rate", mp).getCount() / ATTRS_09 * 100f),
                        Math.round((float) ATTRS_02.query().to("rate", mp).from("rate", threshold).getCount() / ATTRS_09 * 100f),
                        Math.round((float) ATTRS_02.query().to("rate", threshold).getCount() / ATTRS_09 * 100f)
                };
                // Each percent is rounded on its own, so with 200 readings, 30 in a zone give 15
                // and 8 give 4. The six values need not add up to 100.
                final List<String> template = new ArrayList<>();
                final List<Entry> pieEntries = new ArrayList<>();
                // Cleared before the loop so legend entries from an earlier refresh do not pile
                // up.
                ATTRS_03.clear();
                ATTRS_04.clear();

                // only zones with a share get a slice and a legend entry
                for (int i = 0; i < 6; i++) {
                    if (ATTRS_07[i] > 0) {
                        // The x index is the slice's position among the kept slices, so it lines
                        // up with the label at the same position in template.
                        pieEntries.add(new Entry(ATTRS_07[i], pieEntries.size()));
                        // Slices under wakeLock percent (15 by default) keep their place in
                        // template but get an empty label. Small slices are drawn without a name,
                        // while the legend still names them.
                        final String label = (ATTRS_07[i] >= wakeLock) ? ATTRS_06[i] : "";
                        template.add(label);
                        ATTRS_03.add(ATTRS_06[i]);
                        ATTRS_04.add(ATTRS_12[i]);
                    }
                }
                PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                pieDataSet.setValueFormatter(ATTRS_11);
                pieDataSet.setColors(ATTRS_04);

                bluetoothAdapter = new PieData(template, pieDataSet);
                bluetoothAdapter.setValueTextSize(10f);
            }
        }

        // Also runs when the card turns invisible, reapplying the legend and data that the last
        // visible refresh built.
        if (!ATTRS_03.isEmpty() && !ATTRS_04.isEmpty()) {
            // set custom legend for the chart
            handler.getLegend().setCustom(ATTRS_04, ATTRS_03);
        }

        // redraw chart data
        if (ATTRS_09 == 0) {
            handler.clear();
        } else {
            handler.setData(bluetoothAdapter);
        }

        // Only the first redraw animates, over 500 ms along x; later ones just repaint.
        if (!gatt) {
            gatt = true;
            handler.animateX(500);
        } else {
            handler.invalidate();
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void attachView(View view) {
        // Anything other than a PieChart or a ViewGroup that has a Context is ignored, leaving the
        // card unattached.
        if (view == null || view.getContext() == null || !(view instanceof PieChart || view instanceof ViewGroup)) {
            return;
        }

        ATTRS_01 = view.getContext();
        if (view instanceof PieChart) {
            this.handler = (PieChart) view;
        } else {
            this.handler = new PieChart(ATTRS_01);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 64dp converted to pixels by screen density, e.g. 128 px at density 2.
            final int px = (int) (64.0f * ATTRS_01.getResources().getDisplayMetrics().density);
            layoutParams.setMarginEnd(px); // 64dp
            this.handler.setLayoutParams(layoutParams);
            ((ViewGroup) view).removeAllViews();
            ((ViewGroup) view).addView(this.handler);
        }

        // chart default styling
        handler.getLegend().setEnabled(true);
        handler.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        handler.setDescription("");
        handler.setHighlightPerTapEnabled(true);
        handler.setRotationEnabled(false);
        handler.setDrawHoleEnabled(false);
        handler.setHoleRadius(20f);
        handler.setTransparentCircleRadius(25f);
        handler.setNoDataText(ATTRS_01.getString(R.string.chart_no_data));
        handler.getPaint(7 /* info paint */).setColor(-7829368 /* Color.GRAY */);
    }

    @Override
    public void openFullscreen() {
        if (ATTRS_01 == null) {
            return;
        }
        // The chart type travels as the "type" extra so the fullscreen activity can show the same
        // chart.
        ATTRS_01.startActivity(new Intent(ATTRS_01, HeartRatePieChartFullscreen.class)
                .putExtra("type", ATTRS_02.getChartType()));
    }

    /**
     * Sets the minimum percentage below which ATTRS_11 prints no value. It is read each time a
     * value is formatted.
     */
    public void setContext(int context) {
        this.context = context;
    }

    /**
     * Sets the percentage a slice needs for its zone name to be drawn on it; it takes effect at
     * the next visible refresh.
     */
    public void setWakeLock(int wakeLock) {
        this.wakeLock = wakeLock;
    }
}
