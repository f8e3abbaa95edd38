/*
 * Robolectric tests of the heart-rate dashboard. Each test builds the main activity, connects a
 * band through HeartRateMonitorTest, opens section 5, and then drives the cards in its list or its
 * floating action menu. Readings are pushed with sendHeartRate, and the main looper is advanced so
 * the app can store and show them. The first test rewrites the stored HeartRateZone times in Realm
 * to place readings in the past, then checks the bar buckets, the bar marker, the zone pie and the
 * card's maximize action. The others cover one measurement, the continuous monitor with its
 * full-screen view, and the error after a missing reading.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.band.HeartRateMonitorTest;
import cz.fendezo.mibandtools.chart.HeartRateBarChartFullscreen;
import cz.fendezo.mibandtools.chart.HeartRateFullscreenMonitor;
import dialog.DialogAction;
import dialog.DialogBuilder;
import io.realm.Realm;
import io.realm.Sort;
import model.HeartRateZone;
import data.TimeRange;

/** The heart-rate section's first tab: chart cards of the band's readings, and its floating menu. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateDashboardTest {

    /**
     * Both fields are set by openDashboard, which every test calls first; until then they are
     * null.
     */
    private MiBandToolsActivity activity;
    private BandStandIn band;

    private void openDashboard() throws InterruptedException {
        activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        band = HeartRateMonitorTest.connectHeartRateBand(activity);
        // The section is opened by position, so reordering the drawer's sections changes what
        // these tests open. The idle lets the section's fragment attach and fill its card list.
        activity.openSection(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card at the position, as the list shows it, laid out 480 px wide. */
    private View card(int position) {
        ListView list = activity.findViewById(R.id.card_list_view);
        // Asks the adapter for a new view with no convertView, so the card does not depend on
        // which rows the ListView has created itself.
        View card = list.getAdapter().getView(position, null, list);
        // A fixed 480 px width with unspecified height gives the charts a real size. The bar-tap
        // arithmetic below divides this same 480 among the bars.
        card.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        card.layout(0, 0, 480, card.getMeasuredHeight());
        return card;
    }

    private List<String> menuLabels() {
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Skips children that are not FloatingActionButtons or have no label. The result is
            // the labelled actions in child order, which the monitor test compares exactly.
            if (menu.getChildAt(i) instanceof FloatingActionButton && ((FloatingActionButton) menu.getChildAt(i)).getLabelText() != null) {
                labels.add(((FloatingActionButton) menu.getChildAt(i)).getLabelText());
            }
        }
        return labels;
    }

    private void tapMenu(String label) {
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton && label.equals(((FloatingActionButton) menu.getChildAt(i)).getLabelText())) {
                // Clicks every button with a matching label, not only the first. The idle then
                // lets work posted by the click run before the caller asserts.
                menu.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingsFillTheBarChartsBucketsAndTheZonePie() throws InterruptedException {
        openDashboard();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.heart_rate_card_list_empty).getVisibility());

        // Readings 30, 20 and 10 minutes ago: after each one, the stored ones are moved 10 minutes back.
        for (int rate : new int[]{62, 75, 140}) {
            band.sendHeartRate(rate);
            // One second of looper time lets the reading be written to Realm before the loop below
            // shifts the times; a record not yet written would miss that round's shift. Times are
            // in milliseconds, so 600000 is ten minutes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    for (HeartRateZone record : r.where(HeartRateZone.class).findAll()) record.setTime(record.getTime() - 600000);
                });
            }
        }
        // Lets the dashboard react to the shifted records. The times are then read in ascending
        // order, so times.get(0) belongs to the 62 reading and times.get(2) to the 140 one.
        shadowOf(Looper.getMainLooper()).idle();
        List<Long> times = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (HeartRateZone record : realm.where(HeartRateZone.class).sort("timestamp", Sort.ASCENDING).findAll()) times.add(record.getTime());
        }

        // The default cards: the last two hours' bars and zones first, yesterday's bars fifth.
        BarChart bars = (BarChart) ((ViewGroup) card(0).findViewById(R.id.chart)).getChildAt(0);
        IBarDataSet set = bars.getData().getDataSetByIndex(0);
        // Rebuilds the chart's bucketing. The range is split into getPointCount buckets of (end -
        // start) / count + 1 ms each, and a reading goes to bucket (time - start) / width.
        // Example: a 7,200,000 ms range with 120 points gives 60,001 ms buckets, and a reading
        // 1,200,000 ms after start falls in bucket 19 rather than 20.
        long start = TimeRange.Last2Hours.getStartTime();
        long width = (TimeRange.Last2Hours.getEndTime() - start) / TimeRange.Last2Hours.getPointCount() + 1;
        Map<Integer, Float> filled = new LinkedHashMap<>();
        // Keeps only non-zero entries, keyed by x index, so empty buckets play no part. Map
        // equality ignores insertion order.
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getVal() != 0) filled.put(set.getEntryForIndex(i).getXIndex(), set.getEntryForIndex(i).getVal());
        }
        Map<Integer, Float> expected = new LinkedHashMap<>();
        expected.put((int) ((times.get(0) - start) / width), 62f);
        expected.put((int) ((times.get(1) - start) / width), 75f);
        expected.put((int) ((times.get(2) - start) / width), 140f);
        assertEquals(expected, filled);

        // A tapped bar shows its value in the marker.
        float slot = 480f / set.getEntryCount();
        int bar = (int) ((times.get(2) - start) / width);
        bars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (bar + 0.5f) * slot, 10, 0));
        bars.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("140", ((TextView) bars.getMarkerView().findViewById(R.id.marker_text_view)).getText().toString());

        // The zone pie: each zone's share of the readings, by the zones the record computes.
        PieChart pie = (PieChart) ((ViewGroup) card(1).findViewById(R.id.chart)).getChildAt(0);
        // Expected slices come from the record's own zone labels, so no zone limits are hard-coded
        // here. With three readings, a zone's share is count * 100 / 3 rounded: one reading gives
        // 33, two give 67.
        Map<String, Integer> zones = new LinkedHashMap<>();
        for (int rate : new int[]{62, 75, 140}) {
            String zone = HeartRateZone.getHeartRateZoneLabel(activity, rate);
            zones.put(zone, zones.containsKey(zone) ? zones.get(zone) + 1 : 1);
        }
        PieDataSet slices = pie.getData().getDataSet();
        Map<String, Integer> shown = new LinkedHashMap<>();
        for (int i = 0; i < slices.getEntryCount(); i++) {
            // Pairs each legend label with the entry at the same index, its value truncated to an
            // int.
            shown.put(pie.getLegend().getLabels().get(i), (int) slices.getEntryForIndex(i).getVal());
        }
        Map<String, Integer> shares = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> zone : zones.entrySet()) shares.put(zone.getKey(), Math.round(zone.getValue() * 100f / 3));
        assertEquals(shares, shown);

        // Yesterday has no readings: its chart is empty and shows the no-data text.
        BarChart yesterday = (BarChart) ((ViewGroup) card(4).findViewById(R.id.chart)).getChildAt(0);
        assertNull(yesterday.getData());

        // The card's menu maximizes the chart into its full-screen activity.
        View header = card(0);
        // The card is rebuilt, so the ⋮ view comes from a freshly inflated header. findButton
        // returns null if no view has that text, and the click would then throw.
        findButton(header, "⋮").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener on its first item directly. The test expects this to start
        // HeartRateBarChartFullscreen with the card's TimeRange in the type extra.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        Intent maximized = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeartRateBarChartFullscreen.class.getName(), maximized.getComponent().getClassName());
        assertEquals(TimeRange.Last2Hours, maximized.getSerializableExtra("type"));
    }

    @Test
    public void measureNowShowsTheReadingAndTheMonitorShowsEachNewOne() throws InterruptedException {
        openDashboard();
        // Measuring shows a dialog whose content reads the measuring text. When a reading arrives,
        // it goes into that dialog's title as "75 bpm".
        tapMenu(activity.getString(R.string.heart_rate_measure_now));
        assertEquals(activity.getString(R.string.heart_rate_measuring),
                ((DialogBuilder) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        band.sendHeartRate(75);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("75 bpm", ((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // Starting the monitor turns the menu's button into its stop button.
        tapMenu(activity.getString(R.string.heart_rate_start_continuous_monitor));
        // Compared as an exact ordered list, so any added, removed or reordered labelled button
        // fails this.
        assertEquals(Arrays.asList(activity.getString(R.string.heart_rate_measure_now), activity.getString(R.string.heart_rate_fullscreen_monitor),
                activity.getString(R.string.heart_rate_stop_continuous_monitor)), menuLabels());

        tapMenu(activity.getString(R.string.heart_rate_fullscreen_monitor));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Replays the started intent into a new HeartRateFullscreenMonitor. That lets the test
        // check that a reading sent afterwards reaches that screen.
        HeartRateFullscreenMonitor monitor = Robolectric.buildActivity(HeartRateFullscreenMonitor.class, open).setup().get();
        band.sendHeartRate(88);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("88", ((TextView) monitor.findViewById(R.id.heart_rate_monitor_rate)).getText().toString());
    }

    @Test
    public void withoutAReadingTheErrorDialogClosesWithOk() throws InterruptedException {
        openDashboard();
        tapMenu(activity.getString(R.string.heart_rate_measure_now));
        // Advances 31 seconds with no reading sent. The test expects this to exceed the
        // measurement's wait and bring up the error dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        DialogBuilder error = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.heart_rate_dialog_error_title), error.getTitleView().getText().toString());
        error.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(error.isShowing());
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, checking a view
     * before its children. Returns null when nothing matches.
     */
    private static View findButton(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
