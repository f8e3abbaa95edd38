package cz.fendezo.mibandtools.chart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import io.realm.Realm;

import cards.BarChartCard;
import chart.ChartProvider;
import data.HeartRateChartData;
import data.TimeRange;

/**
 * A dashboard card's bar chart on the whole screen, for the time range of the "type" extra; the pie
 * chart's screen is this one with its chart.
 */
public class HeartRateBarChartFullscreen extends AppCompatActivity {

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_fullscreen);
        realm = Realm.getDefaultInstance();
        ChartProvider chart = createChart(new HeartRateChartData(realm, (TimeRange) getIntent().getSerializableExtra("type")));
        chart.setChartView(findViewById(R.id.chart));
        chart.setAnimated(true);
        ((TextView) findViewById(R.id.card_header_inner_simple_title)).setText(chart.getTitle());
        ((TextView) findViewById(R.id.card_header_inner_simple_subtitle)).setText(chart.getSubtitle());
    }

    protected ChartProvider createChart(HeartRateChartData data) {
        return new BarChartCard(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
