package settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cz.fendezo.mibandtools.R;

import java.util.HashMap;
import java.util.Map;

import serialization.SerializedField;
import support.ContextResources;

/**
 * A band notification rule, stored under its id: how the band vibrates, flashes, what text it
 * shows and how often it repeats when the rule's event happens. The title is a text with $keys
 * that {@link #getValues} fills in.
 */
public abstract class BaseSettings {

  /** The vibration modes of a rule. */
  public static class Modes {
    public static final int DEFAULT = 0;
  }

  @SerializedField("id")
  protected String id;
  @SerializedField("initialDelay")
  protected int initialDelay;
  @SerializedField("repeatCount")
  protected int repeatCount;
  @SerializedField("repeatDelay")
  protected int repeatDelay;
  @SerializedField("repeatLimit")
  protected int repeatLimit;
  @SerializedField("vibrate")
  protected boolean vibrate;
  @SerializedField("vibrationMode")
  protected int vibrationMode;
  @SerializedField("vibrationCount")
  protected int vibrationCount;
  @SerializedField("vibrationPattern")
  protected int vibrationPattern;
  @SerializedField("vibrationDuration")
  protected int vibrationDuration;
  @SerializedField("vibrationPause")
  protected int vibrationPause;
  @SerializedField("showNumber")
  protected boolean showNumber;
  @SerializedField("text")
  protected String text;
  @SerializedField("icon")
  protected int icon;
  @SerializedField("flash")
  protected boolean flash;
  @SerializedField("flashColor")
  protected int flashColor = 0xFF0000FF;
  @SerializedField("flashCount")
  protected int flashCount;
  @SerializedField("flashDuration")
  protected int flashDuration;
  @SerializedField("flashPause")
  protected int flashPause;
  @SerializedField("continuous")
  protected boolean continuous;
  @SerializedField("continuousDelay")
  protected int continuousDelay;
  @SerializedField("continuousInterval")
  protected int continuousInterval;
  @SerializedField("stopOnScreenOn")
  protected boolean stopOnScreenOn;
  @SerializedField("stopOnUnlock")
  protected boolean stopOnUnlock;

  /** The name of the rule's contact or group, not stored with it. */
  protected transient String name;
  /** The event's own values, set when it happens. */
  protected transient String phoneNumber;
  protected transient String contactName;

  public BaseSettings(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /** The name of the rule's contact or group. */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The colour the band flashes in, shown as the rule's dot. */
  public int getContactColor() {
    return flashColor;
  }

  public Drawable getVibrationIcon(Context context) {
    return ContextResources.getDrawable(context, R.drawable.ic_notifications_none_black_36dp);
  }

  /** The rule of all incoming calls, of no one contact. */
  public boolean isAnyNumber() {
    return "contact://**".equals(id);
  }

  public boolean isGroup() {
    return id != null && id.startsWith("group://");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BaseSettings && id.equals(((BaseSettings) o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  /** Copies every stored value but the id. */
  public void copyFrom(BaseSettings from) {
    initialDelay = from.initialDelay;
    repeatCount = from.repeatCount;
    repeatDelay = from.repeatDelay;
    repeatLimit = from.repeatLimit;
    vibrate = from.vibrate;
    vibrationMode = from.vibrationMode;
    vibrationCount = from.vibrationCount;
    vibrationPattern = from.vibrationPattern;
    vibrationDuration = from.vibrationDuration;
    vibrationPause = from.vibrationPause;
    showNumber = from.showNumber;
    text = from.text;
    icon = from.icon;
    flash = from.flash;
    flashColor = from.flashColor;
    flashCount = from.flashCount;
    flashDuration = from.flashDuration;
    flashPause = from.flashPause;
    continuous = from.continuous;
    continuousDelay = from.continuousDelay;
    continuousInterval = from.continuousInterval;
    stopOnScreenOn = from.stopOnScreenOn;
    stopOnUnlock = from.stopOnUnlock;
  }

  /** The caller of the event: number and name, either null when unknown. */
  public void setCaller(String phoneNumber, String contactName) {
    this.phoneNumber = phoneNumber;
    this.contactName = contactName;
  }

  /** The text shown on the band, with $keys for the values. */
  public abstract String getTitle();

  public abstract BandNotification buildNotification();

  /** The band can take the rule: a band is set. */
  public boolean isSupported(Context context) {
    return context != null && AppSettings.getInstance().isAddressSet();
  }

  /** The rule gives no notification now. */
  public boolean isBlocked(Context context) {
    return !isSupported(context);
  }

  /** Tells on the band that the rule let an event through. */
  public void notifyRejected(Context context) {
    buildNotification().show(context);
  }

  /** Whether the title shows one of these keys. */
  public boolean isKeyEnabled(String... keys) {
    String title = getTitle();
    for (String key : keys)
      if (title != null && title.contains("$" + key))
        return true;
    return false;
  }

  /** The values of the title's keys. */
  public HashMap<String, String> getValues(Context context) {
    HashMap<String, String> values = new HashMap<>();
    values.put("text", text);
    return values;
  }

  /** The band's icon number, as sent to it. */
  public byte[] getIconData() {
    return new byte[]{(byte) icon};
  }

  /** The event happened: the band shows the notification with the title filled in. */
  public void onPrepare(Context context, boolean mirror, boolean openGapps) {
    String title = getTitle();
    for (Map.Entry<String, String> value : getValues(context).entrySet())
      title = title.replace("$" + value.getKey(), value.getValue() == null ? "" : value.getValue());
    buildNotification().setTitle(title.trim()).show(context);
  }
}
