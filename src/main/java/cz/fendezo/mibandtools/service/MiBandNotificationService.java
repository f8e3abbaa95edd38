package cz.fendezo.mibandtools.service;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

import filter.BaseFilter;
import filter.NotificationFilter;
import filter.NotificationSettings;
import settings.AppSettings;
import util.AddressFilter;
import util.ToastHelper;

/**
 * The notification listener: each notification the phone posts is checked against the apps'
 * rules (the app's own, else "any other app"), their content filters and quiet windows, and goes
 * to the band as the rule's band notification with the rule's text.
 */
public class MiBandNotificationService extends NotificationListenerService {

    private static MiBandNotificationService connected;
    /** The last notification that went to the band: its band message and its key on the phone. */
    private static NotificationSettings lastSent;
    private static String lastKey;

    @Override
    public void onListenerConnected() {
        connected = this;
    }

    @Override
    public void onListenerDisconnected() {
        connected = null;
    }

    /** Clears the posted notifications of the package, while the listener is connected. */
    public static void clear(String packageName) {
        MiBandNotificationService service = connected;
        if (service == null)
            return;
        try {
            for (StatusBarNotification notification : service.getActiveNotifications())
                if (packageName.equals(notification.getPackageName()))
                    service.cancelNotification(notification.getKey());
        } catch (Throwable e) {
            // the listener went away meanwhile
        }
    }

    /** Sends the last notification that went to the band again. */
    public static void sendLast() {
        if (lastSent != null)
            lastSent.send();
    }

    /** Dismisses the last notification that went to the band on the phone, while the listener is connected. */
    public static void cancelLast() {
        if (connected != null && lastKey != null)
            connected.cancelNotification(lastKey);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        ToastHelper.snoozeNotification(this, notification);
        forward(this, notification);
    }

    /** Sends the notification to the band if a rule lets it go; returns whether one did. */
    public static boolean forward(Context context, StatusBarNotification notification) {
        if (notification == null || context.getPackageName().equals(notification.getPackageName()))
            return false;
        // Held back while the sleep tracker's pause shows, and while it tracks with do-not-disturb.
        if (!AppSettings.getInstance().isNotificationsEnabled()
                || cz.fendezo.mibandtools.integration.SleepAsAndroidService.isTracking() && cz.fendezo.mibandtools.notification.SleepAsAndroidNotification.isAvailable())
            return false;
        // An app with rules of its own keeps to them, even when they are all off.
        List<NotificationFilter> rules = AppSettings.getInstance().findNotifications(notification.getPackageName());
        rules = enabled(rules.isEmpty() ? BaseFilter.ANY_APP : notification.getPackageName());
        String title = ToastHelper.getTitle(context, notification, false);
        String content = ToastHelper.getTextGmail(context, notification, false);
        String ticker = ToastHelper.getTicker(notification);
        for (NotificationFilter rule : NotificationFilter.filterNotifications(rules, title, null, content)) {
            rule.setPackageName(notification.getPackageName());
            rule.setTitle(title);
            rule.setContent(content);
            rule.setTicker(ticker);
            rule.setNotificationHash(ToastHelper.getNotificationHash(context, notification, true));
            rule.setClearable(notification.isClearable());
            if (!rule.shouldNotify(context))
                continue;
            String text = shapeText(AddressFilter.replaceVariables(rule.getTextFormat(), rule.getAttributes(context)));
            lastSent = rule.toSettings().withPattern(rule.getPattern()).withText(text);
            lastKey = notification.getKey();
            lastSent.send();
            return true;
        }
        return false;
    }

    private static List<NotificationFilter> enabled(String packageName) {
        List<NotificationFilter> rules = new ArrayList<>();
        for (NotificationFilter rule : AppSettings.getInstance().findNotifications(packageName))
            if (rule.isEnabled())
                rules.add(rule);
        return rules;
    }

    /** The band text settings: filter and replace, transliteration, accents and emojis. */
    static String shapeText(String text) {
        return cleanText(AddressFilter.filterLines(text, AppSettings.getInstance().getTextReplacements(), false));
    }

    /** Transliteration, accents and emojis, as the band text settings say. */
    public static String cleanText(String text) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.isForceTransliteration())
            text = AddressFilter.transliterateText(text, AddressFilter.wakeLock, true);
        if (settings.isRemoveAccents())
            text = AddressFilter.removeDiacritics(text);
        if (settings.isRemoveEmojis())
            text = AddressFilter.removeEmojiSurrogates(text);
        return text;
    }
}
