package filter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import model.Alarm;
import model.Item;
import model.NotifyBetween;
import settings.AlarmSettings;
import util.AddressFilter;
import utils.DateUtils;

/**
 * A notification rule of one app (or of any other app, "application://**"): how the band shows
 * and vibrates for it, its text format and its quiet window. NotificationFilter adds the content
 * filter and the rules of the notification being handled.
 */
public abstract class BaseFilter extends NotifyBetween implements Item {

    public static final String ANY_APP = "application://**";

    /** How the band shows the notification. */
    public enum DisplayMode {
        DEFAULT
    }

    /** 0 icon, 1 number, 2 text, 3 custom pattern. */
    public static final int MODE_ICON = 0, MODE_NUMBER = 1, MODE_TEXT = 2, MODE_CUSTOM = 3;

    protected String appPackage;
    protected String appLabel;
    protected String textFormat;
    protected String pattern;

    protected int vibrationMode;
    protected int squiggleSensitivity;
    protected int vibrationDuration;
    protected int backLightLevel;
    protected boolean displayEnabled;
    protected DisplayMode displayMode;
    protected int intensity;
    /** Vibration count, length and delay (ms); 2/500/200 by default. */
    protected int loopCount;
    protected int rampPeriod;
    protected int highThreshold;
    protected boolean ignoreWhenCharging;
    protected int batchSegments;
    protected int batchRepeats;
    protected boolean autoDismissOnShake;
    protected boolean showContactName;
    protected Boolean debounceEnabled;
    protected int primaryColor = 0xff2196f3;
    protected int secondaryColor;
    protected int accentColor;
    protected String iconName;
    protected int iconColor;
    protected int textColor;
    protected int backgroundColor;

    /**
     * @param packageName the package the rule is for
     * @param label       the name of the app
     */
    public BaseFilter(String packageName, String label) {
        this.appPackage = packageName;
        this.appLabel = label;
    }

    public String getName() {
        return appPackage;
    }

    public String getPackageName() {
        return appPackage;
    }

    public String getLabel() {
        return appLabel;
    }

    public void setLabel(String label) {
        this.appLabel = label;
    }

    public boolean isAllApps() {
        return ANY_APP.equals(appPackage);
    }

    /** A top-priority rule goes out whatever the screen, the clearable flag and the quiet window. */
    public boolean isUnrestricted(Context context) {
        return isTopPriority();
    }

    public boolean usesAttribute(String name) {
        return AddressFilter.containsPlaceholder(getTextFormat(), name);
    }

    public String getTextFormat() {
        return textFormat != null ? textFormat : getDefaultTextFormat();
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    public abstract String getDefaultTextFormat();

    public abstract NotificationSettings toSettings();

    /** Whether a notification may go now: the rule's and the global quiet window. */
    public boolean shouldNotify(Context context) {
        long now = System.currentTimeMillis();
        return isUnrestricted(context) || (AlarmSettings.getInstance().isInWindow(now) && isInWindow(now));
    }

    /** The values the text format may name ($time, $date); subclasses add the notification's. */
    public HashMap<String, String> getAttributes(Context context) {
        HashMap<String, String> attributes = new HashMap<>();
        long now = System.currentTimeMillis();
        attributes.put("time", DateUtils.formatTime(context, now));
        attributes.put("date", DateUtils.formatDate(context, now));
        return attributes;
    }

    protected void copyFieldsTo(BaseFilter target) {
        target.appPackage = appPackage;
        target.appLabel = appLabel;
        target.textFormat = textFormat;
        target.pattern = pattern;
        target.vibrationMode = vibrationMode;
        target.loopCount = loopCount;
        target.rampPeriod = rampPeriod;
        target.highThreshold = highThreshold;
        target.primaryColor = primaryColor;
        target.iconName = iconName;
        target.from = from;
        target.to = to;
        target.weekendFrom = weekendFrom;
        target.weekendTo = weekendTo;
        target.notifyAlways = notifyAlways;
        target.notifyAlwaysWeekend = notifyAlwaysWeekend;
    }

    @Override
    public Item getValue() {
        return this;
    }

    // Vibration, as the vibration screen edits it

    public int getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(int vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getVibrationCount() {
        return loopCount;
    }

    public void setVibrationCount(int count) {
        this.loopCount = count;
    }

    public int getVibrationLength() {
        return rampPeriod;
    }

    public void setVibrationLength(int length) {
        this.rampPeriod = length;
    }

    public int getVibrationDelay() {
        return highThreshold;
    }

    public void setVibrationDelay(int delay) {
        this.highThreshold = delay;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /** A rule that doesn't vibrate. */
    public boolean isSilent() {
        return loopCount == 0;
    }

    /** The index of the band icon in Alarm.BLACK_ICONS, 0 when none is picked. */
    public int getIconIndex() {
        return iconName == null ? 0 : Math.max(0, Integer.parseInt(iconName));
    }

    public void setIconIndex(int index) {
        this.iconName = String.valueOf(index);
    }

    // The row of the apps list

    @Override
    public int getColor() {
        return primaryColor;
    }

    public void setColor(int color) {
        this.primaryColor = color;
    }

    @Override
    public Drawable getIcon(Context context) {
        return new model.AppFilter(appPackage, appLabel).getIcon(context);
    }

    @Override
    public Drawable getVibrationIcon(Context context) {
        return context.getResources().getDrawable(Alarm.BLACK_ICONS[getIconIndex() % Alarm.BLACK_ICONS.length], context.getTheme());
    }

    @Override
    public int compareTo(Item other) {
        // "Any other app" closes the list.
        if (other instanceof BaseFilter && isAllApps() != ((BaseFilter) other).isAllApps())
            return isAllApps() ? 1 : -1;
        return String.valueOf(getLabel()).compareToIgnoreCase(String.valueOf(((BaseFilter) other).getLabel()));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof BaseFilter && String.valueOf(appPackage).equals(((BaseFilter) o).appPackage));
    }

    @Override
    public int hashCode() {
        return String.valueOf(appPackage).hashCode();
    }
}
