/*
 * Holds a serialized on/off flag, a heart-rate limit and a colour, and posts a notification on the
 * "heart_rate" channel when show is called with notificationArea true. show does not compare the
 * average with the threshold itself, and it does not check enabled; the caller decides, and show
 * only puts both values into the text.
 */
package features;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import cz.fendezo.mibandtools.R;
import serialization.SerializedField;
import util.NotificationHelper;

/**
 * A heart-rate limit: when on, an average beyond it is shown in the notification area in the
 * alert's colour.
 */
public class HeartRateAlert {

    @SerializedField("enabled")
    protected boolean enabled;

    @SerializedField("threshold")
    protected int threshold;

    @SerializedField("color")
    protected int color;

    public HeartRateAlert(int color) {
        this.color = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void show(Context context, boolean notificationArea, double averageHeartRate) {
        if (notificationArea) {
            // The colour also serves as the notification id, so alerts that share a colour replace
            // each other. The average is rounded to the nearest whole number, so 97.6 is shown as
            // 98, and auto-cancel removes the notification when it is tapped.
            NotificationManagerCompat.from(context).notify(color, NotificationHelper.createBuilder(context, "heart_rate")
                    .setSmallIcon(R.drawable.ic_pulse_black_48dp)
                    .setContentTitle(context.getText(R.string.heart_rate_alert_title))
                    .setContentText(context.getString(R.string.heart_rate_alert_content, (int) Math.round(averageHeartRate), threshold))
                    .setColor(color)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
