/*
 * Shows heart-rate chart cards built from the default Realm and offers a floating action menu to
 * measure heart rate once, open a fullscreen monitor or switch continuous monitoring. onAttach
 * opens Realm, registers this fragment as its change listener and creates the card adapter, which
 * onCreateView attaches to the list. onResume rebuilds the cards from settings through
 * updateCardsFromSnapshot and registers two local receivers, which onPause unregisters. A
 * measurement shows a blocking progress dialog and arms a 30-second timeout; the first of the
 * "heartRateProcess" result or the timeout goes through heartRateReceiver, which tears both down
 * and shows the rate or an error. onDestroy detaches the listener and closes Realm.
 */
package dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.chart.HeartRateFullscreenMonitor;
import cz.fendezo.mibandtools.widget.HeartRateDialog;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import it.gmariotti.cardslib.library.view.CardListView;

import app.AlarmsFragment;

import cards.BarChartCard;
import cards.CardAdapter;
import cards.PieChartCard;

import data.HeartRateChartData;
import model.HeartRateZone;
import data.TimeRange;

import dialog.DialogBuilder;

import manager.SettingsManager;

import settings.AppSettings;

import support.ContextResources;
import util.LocalBroadcaster;

public class HeartRateDashboardFragment
        extends AlarmsFragment
        implements RealmChangeListener {

    private FloatingActionMenu floatingMenu;
    /**
     * Chart option last passed to the adapter; null until the first updateCardsFromSnapshot, so
     * that first call always calls setChartOption.
     */
    private Boolean chartOptionEnabled;
    /**
     * Non-null only while a measurement is pending; together with measuringDialog it tells
     * heartRateReceiver whether a result is still expected.
     */
    private Handler timeoutHandler;

    private CardAdapter adapter;
    private DialogBuilder measuringDialog;
    private Realm realm;
    // Card configuration the adapter was last built for; 0 forces a rebuild
    private int dashboardCards = 0;
    /**
     * Chart style seen at the last resume; 0 means not yet read, so the first onResume only
     * records it without refreshing the cards.
     */
    private int chartStyle = 0;

    private View.OnClickListener measureClickListener = new View.OnClickListener() {
        // No result arrived in time: handled like a failed measurement
        private void onMeasureTimeout() {
            // A null intent sends the receiver into its error branch, because the rate check needs
            // a non-null intent.
            HeartRateDashboardFragment.this.heartRateReceiver.onReceive(HeartRateDashboardFragment.this.getHostActivity(), null);
        }

        @Override
        public void onClick(View v) {
            // A read request is broadcast only when continuous monitoring is off or not currently
            // active; otherwise the dialog waits for the next result from the monitoring that is
            // already running.
            if (!SettingsManager.getInstance()
                    .getSettings()
                    .isContinuousMonitoring()
                    || !SettingsManager.getInstance()
                    .getSettings()
                    .isMonitoringActive()) {
                LocalBroadcaster.getInstance(HeartRateDashboardFragment.this.getHostActivity())
                        .sendBroadcast(new Intent("read")
                                .putExtra("heart_rate", true));
            }
            // The dialog cannot be dismissed by the user or by touching outside it; only
            // cancelMeasurement closes it.
            HeartRateDashboardFragment.this.measuringDialog = new DialogBuilder.Builder(HeartRateDashboardFragment.this.getHostActivity())
                    .title(R.string.navigation_heart_rate)
                    .content(R.string.heart_rate_measuring)
                    .iconRes(R.drawable.ic_pulse_black_48dp)
                    .limitIconSize()
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .show();
            // A Handler built with no arguments uses the calling thread's looper, so the timeout
            // runs on the thread that handled the click.
            HeartRateDashboardFragment.this.timeoutHandler = new Handler();
            HeartRateDashboardFragment.this.timeoutHandler.postDelayed(() ->
                            onMeasureTimeout(),
                    30000L);
            HeartRateDashboardFragment.this.measuringDialog.show();
        }
    };

    private BroadcastReceiver heartRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both fields null means no measurement is pending, because it already finished, timed
            // out or was abandoned in onPause, so a late or unrequested result is ignored.
            if (measuringDialog == null && timeoutHandler == null) {
                return;
            }
            // Cancelling first clears both fields, so the timeout or a second result for the same
            // measurement is dropped by the check above.
            HeartRateDashboardFragment.this.cancelMeasurement();
            // A missing or non-positive "rate" extra counts as a failure: a rate of 72 shows the
            // result dialog, and a rate of 0 shows the error dialog.
            if (intent != null && intent.getIntExtra("rate", 0) > 0) {
                HeartRateDialog.showResult(HeartRateDashboardFragment.this.getHostActivity(), intent.getIntExtra("rate", 0));
            } else {
                HeartRateDialog.showErrorDialog(HeartRateDashboardFragment.this.getHostActivity());
            }
        }
    };

    private BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The menu is known only after setTabAnimation has run once.
            if (intent == null || floatingMenu == null) {
                return;
            }
            // Running setTabAnimation again on the stored menu rebuilds the start/stop button from
            // the current continuous-monitoring setting.
            setTabAnimation(floatingMenu);
        }
    };

    private View.OnClickListener startMonitorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsManager.getInstance()
                    .getSettings()
                    .setContinuousMonitoring(getHostActivity(), true, true);
        }
    };

    private View.OnClickListener stopMonitorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsManager.getInstance()
                    .getSettings()
                    .setContinuousMonitoring(getHostActivity(), false, true);
        }
    };

    private View.OnClickListener fullscreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getHostActivity().startActivity(new Intent(getHostContext(), HeartRateFullscreenMonitor.class));
        }
    };

    public HeartRateDashboardFragment() {
        super(R.string.subtitle_heart_rate_dashboard, R.drawable.ic_chart_bar_white_48dp, true, true);
    }

    /**
     * Adds one bar chart card per range, in argument order, each with its own HeartRateChartData
     * reading from this fragment's Realm. Does nothing before onAttach has created the adapter.
     */
    private void addBarChartCards(TimeRange... ranges) {
        if (adapter == null || ranges == null || ranges.length == 0) {
            return;
        }
        for (TimeRange range : ranges) {
            BarChartCard card = new BarChartCard(new HeartRateChartData(realm, range));
            adapter.addCard(
                        R.layout.card_bar_chart,
                        R.layout.card_bar_chart_header,
                        card);
        }
    }

    /**
     * Each part is skipped when its field is already null, so calling this with nothing pending
     * has no effect. removeCallbacksAndMessages(null) drops the queued timeout so it cannot fire
     * after the measurement has ended.
     */
    private void cancelMeasurement() {
        if (measuringDialog != null) {
            measuringDialog.cancel();
            measuringDialog.dismiss();
            measuringDialog = null;
        }
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacksAndMessages(null);
            this.timeoutHandler = null;
        }
    }

    private void addPieChartCards(TimeRange... ranges) {
        if (adapter == null || ranges == null || ranges.length == 0) {
            return;
        }
        for (TimeRange range : ranges) {
            PieChartCard card = new PieChartCard(new HeartRateChartData(realm, range));
            // Pie cards are added with 0 as the header layout, whereas bar cards pass a header
            // layout.
            adapter.addCard(R.layout.card_pie_chart, 0, card);
        }
    }

    /**
     * Rebuilds the card list only when the stored configuration is 0 or differs from settings.
     * Cards follow the time ranges from shortest to longest, with a range's bar card before its
     * pie card.
     */
    private void updateCardsFromSnapshot() {
        AppSettings settings = SettingsManager.getInstance()
                .getSettings();
        int cards = this.dashboardCards;
        boolean rebuilt = false;
        boolean notify = true;
        // Card ids 0-9 are bar charts, 10-19 the pie charts of the same range
        if (cards == 0 || cards != settings.getDashboardCards()) {
            adapter.clear();
            this.dashboardCards = settings.getDashboardCards();
            if (settings.isCardEnabled(0)) {
                addBarChartCards(TimeRange.LastHour);
            }
            if (settings.isCardEnabled(10)) {
                addPieChartCards(TimeRange.LastHour);
            }
            if (settings.isCardEnabled(1)) {
                addBarChartCards(TimeRange.Last2Hours);
            }
            if (settings.isCardEnabled(11)) {
                addPieChartCards(TimeRange.Last2Hours);
            }
            if (settings.isCardEnabled(2)) {
                addBarChartCards(TimeRange.Last4Hours);
            }
            if (settings.isCardEnabled(12)) {
                addPieChartCards(TimeRange.Last4Hours);
            }
            if (settings.isCardEnabled(3)) {
                addBarChartCards(TimeRange.Today);
            }
            if (settings.isCardEnabled(13)) {
                addPieChartCards(TimeRange.Today);
            }
            if (settings.isCardEnabled(4)) {
                addBarChartCards(TimeRange.Yesterday);
            }
            if (settings.isCardEnabled(14)) {
                addPieChartCards(TimeRange.Yesterday);
            }
            if (settings.isCardEnabled(5) && settings.isCardEnabled(15)) {
                // Both kinds enabled: keep each day's bar and pie chart together
                addBarChartCards(TimeRange.DayBefore1);
                addPieChartCards(TimeRange.DayBefore1);
                addBarChartCards(TimeRange.DayBefore2);
                addPieChartCards(TimeRange.DayBefore2);
                addBarChartCards(TimeRange.DayBefore3);
                addPieChartCards(TimeRange.DayBefore3);
                addBarChartCards(TimeRange.DayBefore4);
                addPieChartCards(TimeRange.DayBefore4);
                addBarChartCards(TimeRange.DayBefore5);
                addPieChartCards(TimeRange.DayBefore5);
            } else if (settings.isCardEnabled(5)) {
                addBarChartCards(TimeRange.DayBefore1, TimeRange.DayBefore2, TimeRange.DayBefore3,
                        TimeRange.DayBefore4, TimeRange.DayBefore5);
            } else if (settings.isCardEnabled(15)) {
                addPieChartCards(TimeRange.DayBefore1, TimeRange.DayBefore2, TimeRange.DayBefore3,
                        TimeRange.DayBefore4, TimeRange.DayBefore5);
            }
            if (settings.isCardEnabled(6)) {
                addBarChartCards(TimeRange.ThisWeek);
            }
            if (settings.isCardEnabled(16)) {
                addPieChartCards(TimeRange.ThisWeek);
            }
            if (settings.isCardEnabled(7)) {
                addBarChartCards(TimeRange.LastWeek);
            }
            if (settings.isCardEnabled(17)) {
                addPieChartCards(TimeRange.LastWeek);
            }
            if (settings.isCardEnabled(8)) {
                addBarChartCards(TimeRange.ThisMonth);
            }
            if (settings.isCardEnabled(18)) {
                addPieChartCards(TimeRange.ThisMonth);
            }
            if (settings.isCardEnabled(9)) {
                addBarChartCards(TimeRange.LastMonth);
            }
            if (settings.isCardEnabled(19)) {
                addPieChartCards(TimeRange.LastMonth);
            }
            rebuilt = true;
        }
        Boolean option = this.chartOptionEnabled;
        // If the chart option is unchanged, the list is refreshed only when it was rebuilt.
        // Example: same cards and same option give no refresh, while a changed option updates the
        // adapter and always refreshes.
        if (option != null && option.booleanValue() == settings.isChartOptionEnabled()) {
            notify = rebuilt;
        } else {
            Boolean changed = this.chartOptionEnabled = settings.isChartOptionEnabled();
            adapter.setChartOption(changed);
        }
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChange(Object object) {
        // update dashboard view content
        if (this.adapter != null) {
            // With no HeartRateZone rows the cards are cleared and dashboardCards is reset to 0,
            // so the next updateCardsFromSnapshot rebuilds them.
            if (realm.where(HeartRateZone.class).count() == 0L) {
                dashboardCards = 0;
                adapter.clear();
            } else if (adapter.getCount() == 0) {
                // Data exists but the list is empty, for example after the table was emptied and
                // then refilled, so the cards are built here; the method notifies the adapter
                // itself when anything changed, hence the early return.
                updateCardsFromSnapshot();
                return;
            }
            // Otherwise the existing cards redraw from the changed data, and a cleared list shows
            // the empty view.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        (this.realm = Realm.getDefaultInstance())
                .addChangeListener(this);

        this.adapter = new CardAdapter(getHostActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heart_rate_dashboard, container, false);

        CardListView cardList = (CardListView) rootView.findViewById(R.id.card_list_view);
        // The empty view appears whenever the adapter holds no cards, for example before any
        // heart-rate data exists.
        cardList.setEmptyView(rootView.findViewById(R.id.heart_rate_card_list_empty));
        cardList.setAdapter(this.adapter);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending measurement is abandoned when the fragment leaves the foreground, so the
        // dialog and the timeout do not outlive it; the receivers are unregistered to match their
        // registration in onResume.
        cancelMeasurement();
        LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(heartRateReceiver);
        LocalBroadcaster.getInstance(getHostContext()).unregisterReceiver(toggleReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are built only when data exists; with an empty table the list stays empty until
        // onChange builds it.
        if (realm != null && realm.where(HeartRateZone.class).count() > 0L) {
            updateCardsFromSnapshot();
        }
        int style = this.chartStyle;
        // Example: a stored 0 records the current style without a refresh, while a stored 2
        // against a setting of 3 stores 3 and redraws the cards in the new style.
        if (style == 0) {
            this.chartStyle = SettingsManager.getInstance()
                    .getSettings()
                    .getChartStyle();
        } else if (style != SettingsManager.getInstance()
                .getSettings()
                .getChartStyle()) {
            this.chartStyle = SettingsManager.getInstance()
                    .getSettings()
                    .getChartStyle();
            adapter.notifyDataSetChanged();
        }
        // Registered on every resume and paired with the unregistering in onPause, so results
        // arrive only while the fragment is in the foreground.
        LocalBroadcaster.getInstance(getHostActivity())
                .registerReceiver(heartRateReceiver, new IntentFilter("heartRateProcess"));
        LocalBroadcaster.getInstance(getHostActivity())
                .registerReceiver(toggleReceiver, new IntentFilter("toggle_heart_rate"));
    }

    @Override
    public void setTabAnimation(FloatingActionMenu menu) {
        // Adds three buttons: measure, fullscreen, and a start or stop button chosen from the
        // continuous-monitoring setting.
        super.setTabAnimation(menu);
        addMenuButton(menu, R.string.heart_rate_measure_now, R.drawable.ic_pulse_white_24dp,
                measureClickListener);
        addMenuButton(menu, R.string.heart_rate_fullscreen_monitor, R.drawable.ic_fullscreen_white_24dp,
                fullscreenListener);
        final int textRes;
        final View.OnClickListener listener;
        final int iconRes;
        if (SettingsManager.getInstance()
                .getSettings()
                .isContinuousMonitoring()) {
            textRes = R.string.heart_rate_stop_continuous_monitor;
            listener = stopMonitorListener;
            iconRes = R.drawable.ic_stop_white_24dp;
        } else {
            textRes = R.string.heart_rate_start_continuous_monitor;
            listener = startMonitorListener;
            iconRes = R.drawable.ic_play_arrow_white_24dp;
        }
        addMenuButton(menu, textRes, iconRes, listener);
        // The menu's main icon shows the same play or stop icon as the third button.
        menu.getMenuIconView()
                .setImageDrawable(ContextResources.getDrawable(menu.getContext(), iconRes));
        // Storing the menu lets toggleReceiver rebuild it later; before this first call that
        // receiver ignores broadcasts.
        this.floatingMenu = menu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Realm is null only if onAttach never ran. Removing the listener before close stops
        // further onChange calls on this fragment.
        if (realm != null) {
            realm.removeChangeListener(this);
            this.realm.close();
        }
    }
}
