/*
 * Decides whether one incoming notification is forwarded and builds the attribute map sent with
 * it. filterNotifications ranks candidate filters by how their '|'-separated or regular-expression
 * content filter matches a notification's title, contact and content. Per-notification transient
 * fields, filled through the setters, are read by shouldNotify and getAttributes. shouldNotify
 * applies the enabled flag, screen and clearable restrictions, and a rate limit before deferring
 * to the superclass. Boxed settings left null resolve to AppSettings at read time. getAttributes
 * can overwrite the title and content fields, so they hold the edited text afterwards.
 */
package filter;

import android.content.Context;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import serialization.SerializedField;
import settings.AppSettings;
import util.AddressFilter;
import utils.AppUtils;

public class NotificationFilter extends BaseFilter {

    /**
     * A null or blank value puts this filter in the default group of filterNotifications and makes
     * matchesContentFilter return the inclusive flag unchanged.
     */
    @SerializedField("contentFilter")
    protected String contentFilter;
    /**
     * Boxed settings are null when this filter doesn't set them, and their getters then fall back
     * to AppSettings.
     */
    @SerializedField("multipleNotificationsFilter")
    protected Integer multipleNotificationsFilter;
    @SerializedField("markAsRead")
    protected Boolean markAsRead;
    @SerializedField("ignoreNonClearable")
    protected Boolean ignoreNonClearable;
    @SerializedField("disableWhileScreenOn")
    protected Boolean disableWhileScreenOn;
    // State of the current notification, not serialized
    private transient String content;
    /**
     * Stays 0 until shouldNotify first succeeds; 0 disables the rate-limit check.
     */
    private transient long lastShownTime;
    private transient String packageName;
    private transient String title;
    private transient String ticker;
    private transient int notificationHash;
    /**
     * Starts true, so a filter whose setClearable is never called is not rejected by the
     * ignore-non-clearable rule.
     */
    private transient boolean clearable = true;

    @SerializedField("enabled")
    protected boolean enabled = true;
    /**
     * With inclusive matching, a content hit counts only when this is true; with exclusive
     * matching, true also requires content to pass.
     */
    @SerializedField("contentFilterMatchesEverything")
    protected boolean contentFilterMatchesEverything;
    /**
     * Chooses the polarity of matchesContentFilter: a hit returns this value and a miss returns
     * its negation, so with false a filter whose term matches yields false.
     */
    @SerializedField("contentFilterInclusive")
    protected boolean contentFilterInclusive;

    /**
     * Both content flags start true, so a new filter matches inclusively and also checks content.
     */
    public NotificationFilter(String name, String label) {
        super(name, label);

        this.vibrationMode = 0;
        this.squiggleSensitivity = 2;
        this.vibrationDuration = 2000;
        this.backLightLevel = 500;
        this.displayEnabled = true;
        this.displayMode = DisplayMode.DEFAULT;
        this.intensity = 5;
        this.loopCount = 2;
        this.rampPeriod = 500;
        this.highThreshold = 200;
        this.ignoreWhenCharging = false;
        this.batchSegments = 10;
        this.batchRepeats = 5;
        this.autoDismissOnShake = true;
        this.showContactName = true;
        this.contentFilterMatchesEverything = true;
        this.contentFilterInclusive = true;
        this.debounceEnabled = Boolean.TRUE;
    }

    /**
     * Only name and label come from the source; every other field keeps this constructor's
     * defaults, and copyTo exists for the rest.
     */
    public NotificationFilter(BaseFilter source) {
        this(source.getName(), source.getLabel());
    }

    /**
     * Picks the filters that best match the notification: content filter matches on title,
     * contact or content first, then filters matching all of them, then filters without a content filter.
     */
    public static List<NotificationFilter> filterNotifications(List<NotificationFilter> inputList, String title, String contact, String content) {
        // Lists 1 to 3 hold inclusive filters that hit title, contact or content; list 4 holds
        // exclusive filters that pass; the default list holds filters with no content filter.
        List<NotificationFilter> preferList1 = new ArrayList<>();
        List<NotificationFilter> preferList2 = new ArrayList<>();
        List<NotificationFilter> preferList3 = new ArrayList<>();
        List<NotificationFilter> preferList4 = new ArrayList<>();
        List<NotificationFilter> defaultList = new ArrayList<>();
        // The caller's own list instance is returned here, not a copy.
        if (inputList.isEmpty()) {
            return inputList;
        } else {
            for (NotificationFilter filter : inputList) {
                if (filter.getContentFilter() != null && !filter.getContentFilter().trim().equals("")) {
                    boolean vTitle = filter.matchesContentFilter(title);
                    boolean vContact = filter.matchesContentFilter(contact);
                    boolean vContent = filter.matchesContentFilter(content);
                    // For an exclusive filter matchesContentFilter returns true on a miss,
                    // including blank text, so the checks below mean no term matched.
                    if (filter.isContentFilterInclusive()) {
                        if (vTitle) {
                            preferList1.add(filter);
                        }
                        if (vContact) {
                            preferList2.add(filter);
                        }
                        if (filter.isContentFilterMatchesEverything() && vContent) {
                            preferList3.add(filter);
                        }
                    }
                    // When matchesEverything is false, content is not checked for an exclusive
                    // filter.
                    if (!filter.isContentFilterInclusive() && vTitle && vContact && (!filter.isContentFilterMatchesEverything() || vContent)) {
                        preferList4.add(filter);
                    }
                } else {
                    defaultList.add(filter);
                }
            }
            // Earlier lists win: a filter hitting the title beats one hitting only content, even
            // if other filters match more fields.
            if (!preferList1.isEmpty()) {
                return preferList1;
            } else if (!preferList2.isEmpty()) {
                return preferList2;
            } else if (!preferList3.isEmpty()) {
                return preferList3;
            } else if (preferList4.size() > 1 && !defaultList.isEmpty()) {
                return defaultList;
            } else if (!preferList4.isEmpty()) {
                return preferList4;
            } else {
                // Reached when nothing matched; this list may be empty.
                return defaultList;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getDescription() {
        return contentFilter;
    }

    @Override
    public boolean isIncluded() {
        return contentFilterInclusive;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Filter terms are separated by '|'; the whole filter is also tried as a regular expression.
     */
    public boolean matchesContentFilter(String text) {
        String filter = this.contentFilter;
        if (filter != null && !filter.trim().equals("")) {
            if (text != null && !text.trim().equals("")) {
                // The regex splits on a literal pipe; each trimmed term is a case-insensitive
                // substring test, so "news|sale" hits "Big SALE".
                for (String term : this.contentFilter.split("[|]")) {
                    if (term != null && !term.trim().equals("") && text.toLowerCase().contains(term.trim().toLowerCase())) {
                        return contentFilterInclusive;
                    }
                }
                try {
                    // The flags make the whole trimmed filter case-insensitive with multiline and
                    // dot-all, matched anywhere in the text.
                    if (text.matches("(?ims).*?(?:" + this.contentFilter.trim() + ").*")) {
                        return contentFilterInclusive;
                    }
                } catch (Throwable e) {
                    // invalid regular expression, treated as no match
                }
                return !contentFilterInclusive;
            }
            // Null or blank text counts as a miss.
            return !contentFilterInclusive;
        }
        return contentFilterInclusive;
    }

    /**
     * Raw value, null when this filter leaves it to AppSettings; getMultipleNotificationsFilter
     * resolves it.
     */
    public Integer getMultipleNotificationsFilterSetting() {
        return multipleNotificationsFilter;
    }

    public Integer getMultipleNotificationsFilter() {
        Integer result = this.multipleNotificationsFilter;
        return result == null
                ? Integer.valueOf(AppSettings.getInstance().getMultipleNotificationsFilter())
                : result;
    }

    public void setMultipleNotificationsFilter(Integer multipleNotificationsFilter) {
        this.multipleNotificationsFilter = multipleNotificationsFilter;
    }

    public String getContentFilter() {
        return contentFilter;
    }

    public void setContentFilter(String contentFilter) {
        this.contentFilter = contentFilter;
    }

    public boolean isContentFilterMatchesEverything() {
        return contentFilterMatchesEverything;
    }

    public void setContentFilterMatchesEverything(boolean contentFilterMatchesEverything) {
        this.contentFilterMatchesEverything = contentFilterMatchesEverything;
    }

    public boolean isContentFilterInclusive() {
        return contentFilterInclusive;
    }

    public void setContentFilterInclusive(boolean contentFilterInclusive) {
        this.contentFilterInclusive = contentFilterInclusive;
    }

    public Boolean getIgnoreNonClearableSetting() {
        return ignoreNonClearable;
    }

    public boolean isIgnoreNonClearable() {
        Boolean value = this.ignoreNonClearable;
        if (value == null) {
            // not set, use the default
            return AppSettings.getInstance().isIgnoreNonClearable();
        }
        return value;
    }

    /**
     * Autoboxed, so this setter can't restore null and bring back the AppSettings fallback.
     */
    public void setIgnoreNonClearable(boolean flag) {
        ignoreNonClearable = flag;
    }

    @Override
    public boolean shouldNotify(Context context) {
        if (!isEnabled()) {
            return false;
        }
        // Unrestricted filters skip the screen and clearable checks but not the rate limit below.
        if (!isUnrestricted(context)) {
            // Blocks only while the screen is on and unlocked; a locked screen still lets
            // notifications through.
            if (isDisableWhileScreenOn() && AppUtils.isScreenOn(context) && !AppUtils.isScreenLocked(context)) {
                return false;
            }

            if (isIgnoreNonClearable() && !clearable) {
                return false;
            }
        }

        // The setting is in seconds; 0 means 500 ms. Example: 3 gives 3 * 1000 = 3000 ms between
        // forwarded notifications.
        long maximumRateMiliseconds = (getMultipleNotificationsFilter().intValue() == 0) ? 500L : getMultipleNotificationsFilter().intValue() * 1000;
        // A call within the window is rejected without touching lastShownTime, so rejected
        // notifications don't extend it.
        if ((lastShownTime > 0L) && (System.currentTimeMillis() - lastShownTime) <= maximumRateMiliseconds) {
            return false; // too early to notify again
        }

        boolean result = super.shouldNotify(context);

        // The timestamp moves only when the superclass also allowed the notification.
        if (result) {
            lastShownTime = System.currentTimeMillis();
        }
        return result;
    }

    @Override
    public HashMap<String, String> getAttributes(Context context) {
        HashMap<String, String> attributes = super.getAttributes(context);
        // For a filter covering all apps, name and package come from the current notification;
        // otherwise from the filter's own app.
        attributes.put("application", isAllApps() ? AppUtils.getAppName(context, packageName) : appLabel);
        attributes.put("package", isAllApps() ? packageName : this.appPackage);
        String blankedKey = "ticker";
        attributes.put("ticker", ticker);
        // same text in title and content is sent only once
        if (AddressFilter.hasText(title) && AddressFilter.hasText(this.content) && title.equals(this.content)
                && usesAttribute("title") && usesAttribute("content")) {
            // Clears the field itself, so content stays null for later reads of this notification.
            this.content = null;
        }
        attributes.put("title", title);
        attributes.put("content", this.content);

        attributes.put("notificationHash", "" + notificationHash);

        boolean contact = usesAttribute("contact");
        boolean initials = usesAttribute("initials");
        if (contact || initials) {
            // The ticker, title and content are passed so the lookup can search all three.
            String pickedContactDetails = AppUtils.findContact(context, this.ticker, title, this.content, 3);

            // remove the contact and a following separator from the start of title and content
            if (AddressFilter.hasText(title) && AddressFilter.hasText(pickedContactDetails) && title.startsWith(pickedContactDetails)) {
                // Edits the title field too. Pattern.quote keeps the contact literal; example:
                // title "Anna: hi" with contact "Anna" becomes "hi".
                attributes.put("title", title = title.replaceFirst("^" + Pattern.quote(pickedContactDetails) + " *[-:;=]* *", ""));
            }

            if (AddressFilter.hasText(this.content) && AddressFilter.hasText(pickedContactDetails) && this.content.startsWith(pickedContactDetails)) {
                attributes.put("content", this.content = this.content.replaceFirst("^" + Pattern.quote(pickedContactDetails) + " *[-:;=]* *", ""));
            }

            attributes.put("contact", pickedContactDetails);
            attributes.put("initials", AddressFilter.stripSeparators(pickedContactDetails));
            // no contact found: fall back to the notification texts
            if ((contact && AddressFilter.isEmpty(attributes.get("contact")))
                    || (initials && AddressFilter.isEmpty(attributes.get("initials")))) {
                String description;

                boolean hasticker = usesAttribute("ticker") && AddressFilter.hasText(this.ticker);
                boolean hastitle = usesAttribute("title") && AddressFilter.hasText(title);
                boolean hascontent = usesAttribute("content") && AddressFilter.hasText(this.content);

                // None of the ticker, title or content is both used and non-blank.
                if (!hasticker && !hastitle && !hascontent) {
                    if (contact) {
                        // Fallback order is title, then content, then ticker.
                        attributes.put("contact", AddressFilter.hasText(title) ? title : (AddressFilter.hasText(this.content) ? this.content : this.ticker));
                    }
                    // Without initials nothing more is needed, and the fallback contact is final.
                    if (!initials) {
                        return attributes;
                    }
                    if (!AddressFilter.hasText(title)) {
                        if (AddressFilter.hasText(this.content)) {
                            description = this.content;
                        } else {
                            description = this.ticker;
                        }
                    } else {
                        description = title;
                    }
                } else {
                    if (contact) {
                        attributes.put("contact", AddressFilter.hasText(title) ? title : (AddressFilter.hasText(this.content) ? this.content : this.ticker));

                        // the text used as contact is not shown again
                        if (AddressFilter.hasText(title)) {
                            // blankedKey starts as "ticker", so if title and content are blank the
                            // ticker entry is blanked.
                            blankedKey = "title";
                        } else if (AddressFilter.hasText(this.content)) {
                            blankedKey = "content";
                        }
                        attributes.put(blankedKey, "");
                    }
                    if (!initials) {
                        return attributes;
                    }
                    if (!AddressFilter.hasText(title)) {
                        if (AddressFilter.hasText(this.content)) {
                            description = this.content;
                        } else {
                            description = this.ticker;
                        }
                    } else {
                        description = title;
                    }
                }
                // Holds the whole chosen text, not stripped of separators as the contact-based
                // value is.
                attributes.put("initials", description);
            }
        }

        return attributes;
    }

    public boolean isMarkAsRead() {
        Boolean value = this.markAsRead;
        if (value == null) {
            // not set, use the default
            return AppSettings.getInstance().isMarkAsRead();
        }
        return value;
    }

    /**
     * Takes a Boolean, so null can be set to restore the AppSettings fallback.
     */
    public void setMarkAsRead(Boolean markAsRead) {
        this.markAsRead = markAsRead;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Beyond the superclass fields only contentFilter is compared; hashCode mixes in the same
        // field, keeping both consistent.
        if (!super.equals(o)) {
            return false;
        }

        NotificationFilter that = (NotificationFilter) o;

        return !(contentFilter != null ? !contentFilter.equals(that.contentFilter) : that.contentFilter != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (contentFilter != null ? contentFilter.hashCode() : 0);
        return result;
    }

    @Override
    public NotificationSettings toSettings() {
        return new NotificationSettings()
                .withName(getName())
                .withDisplay(displayEnabled, squiggleSensitivity < 0, displayMode, primaryColor, secondaryColor,
                        accentColor, iconName, iconColor, textColor, backgroundColor, getTextFormat(),
                        intensity, loopCount, rampPeriod, highThreshold)
                .withVibration(vibrationMode, squiggleSensitivity, vibrationDuration, backLightLevel, !ignoreWhenCharging && AppSettings.getInstance().isVibrationEnabled())
                .withRepeat(ignoreWhenCharging, batchSegments, batchRepeats, autoDismissOnShake, showContactName);
    }

    @Override
    public String getDefaultTextFormat() {
        // Without an application instance a fixed format is used instead of AppSettings.
        if (MiBandToolsApplication.getInstance() == null) {
            return "$title $content";
        }
        return AppSettings.getInstance().getApplicationTextFormat();
    }

    /**
     * Boxed settings copy as-is, nulls included, so the target inherits the same fallbacks;
     * transient notification state is not copied.
     */
    public void copyTo(NotificationFilter target) {
        super.copyFieldsTo(target);
        target.contentFilter = contentFilter;
        target.contentFilterMatchesEverything = contentFilterMatchesEverything;
        target.contentFilterInclusive = contentFilterInclusive;
        target.enabled = enabled;
        target.disableWhileScreenOn = disableWhileScreenOn;
        target.ignoreNonClearable = ignoreNonClearable;
        target.multipleNotificationsFilter = multipleNotificationsFilter;
        target.markAsRead = markAsRead;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationHash(int notificationHash) {
        this.notificationHash = notificationHash;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    /**
     * Returns 0 until shouldNotify first succeeds.
     */
    public long getLastShownTime() {
        return lastShownTime;
    }

    public boolean isDisableWhileScreenOn() {
        Boolean value = this.disableWhileScreenOn;
        if (value == null) {
            // not set, use the default
            return AppSettings.getInstance().isDisableWhileScreenOn();
        }
        return value;
    }

    /**
     * Autoboxed like setIgnoreNonClearable, so the null fallback can't be restored here.
     */
    public void setDisableWhileScreenOn(boolean disableWhileScreenOn) {
        this.disableWhileScreenOn = disableWhileScreenOn;
    }
}
