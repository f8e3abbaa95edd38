/*
 * Holds one contact's rule for incoming calls shown on the band, builds the band notification for
 * a ringing call, and turns band button presses into phone actions. onPrepare stores the prepared
 * rule in the static instance. onPhoneStateChanged reads that instance to pick the left, right or
 * push action and hands it to performAction, which clears instance again, so each prepared rule
 * serves one press. The static cache records, per number, when a call arrived while the rule was
 * not supported, and rejectWithNumber uses it to notify on a repeat within the allowed minutes.
 */
package settings;

import android.content.Context;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.receiver.MiBandPhoneStateReceiver;
import cz.fendezo.mibandtools.utils.PermissionUtils;

import java.util.HashMap;

import helper.MediaSoundHelper;
import model.Contact;
import serialization.SerializedField;
import util.NotificationHelper;
import util.SmsUtils;
import util.TextUtil;
import util.ValueMap;

public class CallRejectSettings extends BaseSettings {

  @SerializedField("enabled")
  protected boolean enabled = true;
  @SerializedField("allowEmergencyCalls")
  protected Integer allowEmergencyCalls;
  @SerializedField("buttonActionLeft")
  protected String buttonActionLeft = "3";
  @SerializedField("buttonActionRight")
  protected String buttonActionRight = "1";
  @SerializedField("buttonActionPush")
  protected String buttonActionPush = "1";
  @SerializedField("ignoreUnknownNumbers")
  protected boolean ignoreUnknownNumbers = false;
  @SerializedField("ignoreHiddenNumbers")
  protected boolean ignoreHiddenNumbers = false;

  /**
   * Set by onPrepare and cleared by performAction; null means a button press is ignored.
   */
  private static transient CallRejectSettings instance = null;
  // Last time each number was seen while the feature was not supported
  private static transient ValueMap<String, Long> cache = new ValueMap<>();

  /**
   * Defaults for the inherited fields: a single immediate showing, continuous display every 60,
   * stopped when the screen turns on or the phone is unlocked.
   */
  public CallRejectSettings(String id) {
    super(id);
    initialDelay = 0;
    repeatCount = 1;
    repeatDelay = 200;
    repeatLimit = 0;
    vibrate = true;
    vibrationMode = Modes.DEFAULT;
    showNumber = true;
    vibrationCount = 5;
    vibrationPattern = 1;
    vibrationDuration = 500;
    vibrationPause = 0;
    continuous = true;
    continuousDelay = 0;
    continuousInterval = 60;
    stopOnScreenOn = true;
    stopOnUnlock = true;
  }

  /** The rule of a contact, a group or of all incoming calls, named as the contact. */
  public CallRejectSettings(Contact contact) {
    this(contact.getId());
    setName(contact.getName());
  }

  public CallRejectSettings(BaseSettings settings) {
    this(settings.getId());
    // copyFrom runs after the id constructor, so the copied values replace those defaults.
    copyFrom(settings);
  }

  @Override
  public String getTitle() {
    // Without an application context, the placeholder "$contact" is returned instead of the
    // configured title.
    if(MiBandToolsApplication.getContext() == null) {
      return "$contact";
    }

    return AppSettings.getInstance().getCallTitle();
  }

  @Override
  public boolean isSupported(Context context) {
    // A cleared enabled flag makes the rule unsupported whatever the base class decides.
    if(!isEnabledFlag()) {
      return false;
    }
    return super.isSupported(context);
  }

  @Override
  public BandNotification buildNotification() {
    BandNotification notification = new BandNotification().setName("contact://**");
    String displayText;
    // With showNumber, the caller's number is shown, or "0" when it is unknown; otherwise the
    // fixed text is shown.
    if(showNumber) {
      displayText = this.phoneNumber;
      if(displayText == null) {
        displayText = "0";
      }
    } else {
      displayText = text;
    }
    return notification.configure(vibrate, repeatCount < 0, vibrationMode, flash, flashColor, flashCount,
        flashDuration, flashPause, displayText, icon, getIconData(), vibrationCount, vibrationPattern,
        vibrationDuration, vibrationPause)
      .setTiming(initialDelay, repeatCount, repeatDelay, repeatLimit, !continuous)
      .setSpan(continuous, continuousDelay, continuousInterval, stopOnScreenOn, stopOnUnlock);
  }

  @Override
  public void onPrepare(Context context, boolean mirror, boolean openGapps) {
    // Stored before preparing so that a later button press can find this rule.
    instance = this;
    super.onPrepare(context, mirror, openGapps);
  }

  @Override
  public HashMap<String, String> getValues(Context context) {
    HashMap<String, String> data = super.getValues(context);
    boolean hasContactName = TextUtil.isNotEmpty(contactName);

    // Name first, then the number; a number of "0" counts as unknown. For example, no name and
    // number "0" give null.
    data.put("contact",
      hasContactName ? contactName :
        (TextUtil.isNotEmpty(phoneNumber) && !phoneNumber.equals("0")) ? phoneNumber : null);
    // When the contact key is enabled and there is no name, contact already holds the number, so
    // initials stays null instead of repeating it.
    if(isKeyEnabled("contact") && TextUtil.isEmpty(contactName)) {
      data.put("initials", null);
    } else {
      data.put("initials",
        TextUtil.isNotEmpty(contactName) ? TextUtil.getInitials(contactName) :
          (TextUtil.isNotEmpty(phoneNumber) && !phoneNumber.equals("0")) ? phoneNumber : null);
    }
    // The number is left null when isKeyEnabled reports contact and initials and no name exists,
    // because those keys already carry the number.
    data.put("number",
      ((!isKeyEnabled("contact", "initials") || !TextUtil.isEmpty(contactName))
        && TextUtil.isNotEmpty(phoneNumber) && !phoneNumber.equals("0")) ? phoneNumber : null);

    return data;
  }

  // Text after the action code, or the default SMS reply when none is given
  public static String parseButtonAction(String name) {
    // Example: "4 Busy" gives "Busy" and "4" alone gives the default SMS text; an empty or blank
    // name, or no context, gives "".
    if(MiBandToolsApplication.getContext() == null
      || TextUtil.isEmpty(name) || name.trim().length() < 1) {
      return "";
    }

    String r = name.substring(1).trim();
    return TextUtil.isEmpty(r) ?
      MiBandToolsApplication.getContext().getString(R.string.button_action_reject_with_sms_default)
      : r;
  }

  public String getButtonActionPush() {
    return buttonActionPush;
  }

  public String getButtonActionRight() {
    return buttonActionRight;
  }

  public String getButtonActionLeft() {
    return buttonActionLeft;
  }

  public void setButtonActionPush(String buttonActionPush) {
    this.buttonActionPush = buttonActionPush;
  }

  public void setButtonActionRight(String buttonActionRight) {
    this.buttonActionRight = buttonActionRight;
  }

  public void setButtonActionLeft(String buttonActionLeft) {
    this.buttonActionLeft = buttonActionLeft;
  }

  public Boolean isAllowEmergencyCallsEnabled() {
    return allowEmergencyCalls != null && allowEmergencyCalls > 0;
  }

  public void setAllowEmergencyCalls(Integer allowEmergencyCalls) {
    this.allowEmergencyCalls = allowEmergencyCalls;
  }

  public boolean isEnabledFlag() {
    return enabled;
  }

  public void setEnabledFlag(boolean enabled) {
    this.enabled = enabled;
  }

  public static void onPhoneStateChanged(boolean left, boolean right, boolean push) {
    // Once the phone stops ringing, a press only clears the band and system notifications.
    if(!MiBandPhoneStateReceiver.isRinging()) {
      BandNotification.dismiss(MiBandToolsApplication.getContext(), "contact://**");
      NotificationHelper.cancel(MiBandToolsApplication.getContext(),
        BandNotification.getNotificationId(MiBandToolsApplication.getContext(), "contact://**"));
      return;
    }
    if(instance == null)
      return;

    String replyString = "";

    // Left takes precedence over right, and right over push.
    if(left) {
      replyString = instance.getButtonActionLeft();
    } else if(right) {
      replyString = instance.getButtonActionRight();
    } else if(push) {
      replyString = instance.getButtonActionPush();
    } else {
      return;
    }

    performAction(replyString);
  }

  public boolean isRecentlyHandled() {
    return getAllowEmergency() > 0;
  }

  public void rejectWithNumber(Context context, String name) {
    // A missing name, a zero window or a disabled rule go straight to the block check. An
    // unsupported rule only updates the cache. Otherwise the call is rejected unless it is
    // blocked.
    if(name == null || name.length() == 0 || !isRecentlyHandled() || !isEnabledFlag()) {
      if(isBlocked(context)) {
        return;
      }
    } else if(!isSupported(context)) {
      if(cache == null) {
        cache = new ValueMap<>();
      }
      // Example: a window of 3 gives 180000 ms, so a repeat 120000 ms after the last call
      // notifies. The time is stored on every call, so each new call restarts the window.
      if(cache.containsKey(name) && cache.get(name) + getAllowEmergency() * 60 * 1000 >= System.currentTimeMillis()) {
        notifyRejected(context);
      }
      cache.put(name, System.currentTimeMillis());
      return;
    } else if(isBlocked(context)) {
      return;
    }

    onCallRejected(context);
  }

  public void onCallRejected(Context context) {
    if(context == null) {
      return;
    }
    // The global reject switch in AppSettings overrides every rule.
    if(!AppSettings.getInstance().isRejectEnabled()) {
      return;
    }
    // Shows a notification at once under the shared contact name.
    new BandNotification().setName("contact://**").setDelay(0).setFlag(false).setFlag2(false).setRange("VC(0, 25, 0)").setSpan(true, 0, -1, true, true).show(context);
  }

  // The first character of the action selects it; for "4" the rest is the SMS reply
  private static void performAction(String action) {
    // Cleared first, so a second press before the next onPrepare does nothing.
    instance = null;

    if(!MiBandPhoneStateReceiver.isRinging()) {
      BandNotification.dismiss(MiBandToolsApplication.getContext(), "contact://**");
      NotificationHelper.cancel(MiBandToolsApplication.getContext(),
        BandNotification.getNotificationId(MiBandToolsApplication.getContext(), "contact://**"));
    }

    if(action == null || TextUtil.isEmpty(action) || action.trim().length() < 1) {
      return;
    }
    // Only the first character is checked. An unknown code does nothing but still clears the
    // notifications below.
    String actionType = action.substring(0, 1);
    if("1".equals(actionType)) {
      MediaSoundHelper.muteRing(MiBandToolsApplication.getContext());
    } else if("2".equals(actionType)) {
      MiBandPhoneStateReceiver.answerCall();
    } else if("3".equals(actionType)) {
      MiBandPhoneStateReceiver.rejectCall();
    } else if("4".equals(actionType)) {
      // The SMS goes out only while ringing, with SEND_SMS permission and with both a number and a
      // message; the call is rejected either way.
      if(MiBandPhoneStateReceiver.isRinging() && PermissionUtils.hasPermission(PermissionUtils.SEND_SMS)) {
        String number = MiBandPhoneStateReceiver.getPhoneNumber();
        String message = parseButtonAction(action);
        if(TextUtil.isNotEmpty(number) && TextUtil.isNotEmpty(message)) {
          SmsUtils.sendSms(number, message);
        }
      }
      MiBandPhoneStateReceiver.rejectCall();
    }

    // Every action that gets past the empty check ends by clearing the band and system
    // notifications.
    BandNotification.dismiss(MiBandToolsApplication.getContext(), "contact://**");
    NotificationHelper.cancel(MiBandToolsApplication.getContext(),
      BandNotification.getNotificationId(MiBandToolsApplication.getContext(), "contact://**"));
  }

  public Integer getAllowEmergency() {
    return allowEmergencyCalls == null ? Integer.valueOf(AppSettings.getInstance().getDefaultAllowEmergency()) : allowEmergencyCalls;
  }

  public boolean isIgnoreUnknownNumbers() {
    return ignoreUnknownNumbers;
  }

  public void setIgnoreUnknownNumbers(boolean ignoreUnknownNumbers) {
    this.ignoreUnknownNumbers = ignoreUnknownNumbers;
  }

  public boolean isIgnoreHiddenNumbers() {
    return ignoreHiddenNumbers;
  }

  public void setIgnoreHiddenNumbers(boolean ignoreHiddenNumbers) {
    this.ignoreHiddenNumbers = ignoreHiddenNumbers;
  }

}
