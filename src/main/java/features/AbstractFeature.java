package features;

import android.content.Context;
import android.content.Intent;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import serialization.SerializedField;

/**
 * A band feature's stored options: its colour, vibration, the modes it ignores and the time of
 * day (from and to, as durations since midnight) it works in.
 */
public abstract class AbstractFeature {

    @SerializedField("color")
    protected int color;

    @SerializedField("vibrationEnabled")
    protected boolean vibrationEnabled;

    @SerializedField("flashEnabled")
    protected boolean flashEnabled;

    @SerializedField("ignoreSilentMode")
    protected Boolean ignoreSilentMode;

    @SerializedField("ignoreScreenOn")
    protected Boolean ignoreScreenOn;

    @SerializedField("ignoreDoNotDisturb")
    protected Boolean ignoreDoNotDisturb;

    @SerializedField("ignoreNightMode")
    protected Boolean ignoreNightMode;

    @SerializedField("delay")
    protected int delay;

    @SerializedField("startTime")
    protected long startTime;

    @SerializedField("endTime")
    protected long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public abstract VibrationPattern getVibrationPattern();

    public boolean shouldVibrate(Context context) {
        return vibrationEnabled;
    }

    /** Has the band vibrate in the feature's pattern, when the feature allows it now. */
    public void vibrate(Context context) {
        if (vibrationEnabled && shouldVibrate(context)) {
            MiBandManagerService.sendCommand(new Intent("write")
                    .putExtra("characteristic", BandUuids.controlCharacteristicUuid.toString())
                    .putExtra("payload", getVibrationPattern().toCommand()));
        }
    }
}
