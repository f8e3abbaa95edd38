package settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import filter.NotificationSettings;

/**
 * A notification for the band, sent through the band service to the band's text characteristic as
 * the band's notification message ({@link NotificationSettings}: vibration, icon, flash colour,
 * then the title and the text, a newline between them). It is sent after the initial delay,
 * repeated repeatCount times repeatDelay ms apart and, when continuous, again every interval
 * seconds (at most repeatLimit rounds, 0: no limit) until it is dismissed by its name.
 */
public class BandNotification {

  private static final Handler handler = new Handler(Looper.getMainLooper());

  private String name = "";
  private String title;
  private String text;
  private String range;
  private boolean vibrate = true;
  private boolean flash;
  private int vibrationMode;
  private int vibrationCount = 1;
  private int vibrationDuration;
  private int vibrationPause;
  private int flashColor;
  private int icon;
  private int initialDelay;
  private int repeatCount = 1;
  private int repeatDelay;
  private int repeatLimit;
  private boolean continuous;
  private int continuousDelay;
  private int continuousInterval = -1;

  public BandNotification setName(String name) {
    this.name = name.intern();
    return this;
  }

  public BandNotification setTitle(String title) {
    this.title = title;
    return this;
  }

  public BandNotification configure(boolean vibrate, boolean endless, int vibrationMode, boolean flash, int flashColor,
                                    int flashCount, int flashDuration, int flashPause, String text, int icon, byte[] iconData,
                                    int vibrationCount, int vibrationPattern, int vibrationDuration, int vibrationPause) {
    this.vibrate = vibrate;
    this.vibrationMode = vibrationMode;
    this.flash = flash;
    this.flashColor = flashColor;
    this.text = text;
    this.icon = iconData != null && iconData.length > 0 ? iconData[0] : icon;
    this.vibrationCount = vibrationCount;
    this.vibrationDuration = vibrationDuration;
    this.vibrationPause = vibrationPause;
    if (endless)
      repeatCount = -1;
    return this;
  }

  public BandNotification setTiming(int initialDelay, int repeatCount, int repeatDelay, int repeatLimit, boolean once) {
    this.initialDelay = initialDelay;
    this.repeatCount = repeatCount;
    this.repeatDelay = repeatDelay;
    this.repeatLimit = once ? 1 : repeatLimit;
    return this;
  }

  public BandNotification setSpan(boolean continuous, int continuousDelay, int continuousInterval, boolean stopOnScreenOn,
                                  boolean stopOnUnlock) {
    this.continuous = continuous;
    this.continuousDelay = continuousDelay;
    this.continuousInterval = continuousInterval;
    return this;
  }

  public BandNotification setDelay(int initialDelay) {
    this.initialDelay = initialDelay;
    return this;
  }

  /** Vibrate or not. */
  public BandNotification setFlag(boolean vibrate) {
    this.vibrate = vibrate;
    return this;
  }

  /** Flash or not. */
  public BandNotification setFlag2(boolean flash) {
    this.flash = flash;
    return this;
  }

  /** A custom vibration pattern such as "VC(0, 25, 0)", shown as the text when there is none. */
  public BandNotification setRange(String range) {
    this.range = range;
    return this;
  }

  /** The bytes the band gets: the band's notification message, with the title and the text. */
  public byte[] toBytes() {
    String body = title == null ? (text != null ? text : range) : text == null ? title : title + "\n" + text;
    return new NotificationSettings().withName(name)
            .withDisplay(true, false, null, flash ? flashColor : 0, 0, 0, String.valueOf(icon), 0, 0, 0, null, 0,
                    vibrationCount, vibrationDuration, vibrationPause)
            .withVibration(vibrationMode, 0, 0, 0, vibrate).withPattern(range).withText(body).toBytes();
  }

  /** Sends it to the band now and schedules its repeats; an earlier one of this name stops. */
  public void show(Context context) {
    handler.removeCallbacksAndMessages(name);
    schedule(initialDelay, 1);
  }

  private void schedule(long delay, final int round) {
    final byte[] bytes = toBytes();
    int times = repeatCount < 1 ? 1 : repeatCount;
    for (int i = 0; i < times; i++)
      handler.postAtTime(() -> MiBandManagerService.sendCommand(new Intent("write")
              .putExtra("characteristic", BandUuids.writeCharacteristicUuid.toString())
              .putExtra("payload", bytes)), name, SystemClock.uptimeMillis() + delay + (long) i * repeatDelay);
    if (repeatCount < 0) {
      handler.postAtTime(() -> schedule(repeatDelay, round), name, SystemClock.uptimeMillis() + delay);
      return;
    }
    if (continuous && continuousInterval > 0 && (repeatLimit <= 0 || round < repeatLimit))
      handler.postAtTime(() -> schedule(0, round + 1), name,
              SystemClock.uptimeMillis() + delay + (long) times * repeatDelay + continuousDelay + continuousInterval * 1000L);
  }

  /** Stops the notification of this name: none of its repeats is sent any more. */
  public static void dismiss(Context context, String name) {
    handler.removeCallbacksAndMessages(name.intern());
  }

  /** The id of its notification in the status bar. */
  public static int getNotificationId(Context context, String name) {
    return name.hashCode();
  }
}
