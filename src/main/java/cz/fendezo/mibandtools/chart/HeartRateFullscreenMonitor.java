package cz.fendezo.mibandtools.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;

import model.HeartRateZone;

/**
 * The full-screen heart-rate monitor: it shows each reading from the band as it arrives (the
 * "heartRateProcess" broadcast), with its zone and its share of the maximum heart rate.
 */
public class HeartRateFullscreenMonitor extends AppCompatActivity {

    private TextView rateView;
    private TextView zoneView;

    private final BroadcastReceiver readingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rate = intent.getIntExtra("rate", 0);
            // A failed measurement (no rate) keeps the last reading on screen
            if (rate > 0) {
                rateView.setText(String.valueOf(rate));
                zoneView.setText(getString(R.string.heart_rate_monitor_zone,
                        HeartRateZone.getHeartRateZoneLabel(context, rate),
                        HeartRateZone.getHeartRatePercent(context, rate)));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_fullscreen_monitor);
        rateView = (TextView) findViewById(R.id.heart_rate_monitor_rate);
        zoneView = (TextView) findViewById(R.id.heart_rate_monitor_zone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(readingReceiver, new IntentFilter("heartRateProcess"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readingReceiver);
    }
}
