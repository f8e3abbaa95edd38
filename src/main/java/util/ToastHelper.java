/*
 * Reads text out of status-bar notifications, creates notification channels, checks
 * notification-listener access, sends status updates to MiBandManagerService, and shows toasts.
 * The notification readers form a chain: getTextFromNotification, getTitle, getSubText and
 * getTextGmail pass lists of extras keys to getNotificationText, which calls
 * getNotificationSubtext once per key and merges the trimmed results. Channels are created lazily
 * through createChannel, and a static set records which ones exist in this process. Used as an
 * AsyncTask, an instance takes a text and a "true"/"false" flag and shows a Toast on the main
 * thread in onPostExecute.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.service.MiBandNotificationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import settings.AppSettings;
import utils.DateUtils;

/**
 * Notification reading, channel and toast helpers; as a task it shows the passed text as a plain toast.
 */
public class ToastHelper extends AsyncTask<String, String, String> {

    /**
     * Ids of channels that were created successfully in this process, so createChannel asks
     * NotificationManager only once per id; the set is shared by all callers and is not
     * synchronized.
     */
    private static final Set<String> createdChannels = new HashSet<>();
    /**
     * Set on the background thread by doInBackground and read by onPostExecute to force a long
     * toast.
     */
    private boolean showLong = false;
    /**
     * Holds the application context rather than the caller's, so a pending task does not keep an
     * Activity alive.
     */
    private Context context;

    public ToastHelper(Context context) {
        this.context = context;

        // A null context, or one that is already the Application, is kept as it is; any other
        // context is replaced by its application context.
        this.context = ((context == null) || (context instanceof Application))
                ? context
                : context.getApplicationContext();
    }

    /**
     * Joins the body and the sub text with a newline, for example "Hello" and "2 more" give
     * "Hello\n2 more"; an empty sub text leaves the body alone.
     */
    public static String getTextFromNotification(final Context context, final StatusBarNotification notification, final boolean combineText, final boolean combineSubText) {
        final String text = getTextGmail(context, notification, combineText);
        final String subText = getSubText(context, notification, combineSubText);
        // getNotificationText returns "" when no key has content, so hasText is what decides
        // whether the extra line is added.
        return AddressFilter.hasText(subText) ? text + "\n" + subText : text;
    }

    /**
     * Tries EXTRA_TITLE first, then EXTRA_TITLE_BIG; with combine false only the first non-blank
     * title is kept.
     */
    public static String getTitle(Context context, StatusBarNotification notification, boolean combine) {
        return getNotificationText(context, notification, combine, Notification.EXTRA_TITLE, Notification.EXTRA_TITLE_BIG);
    }

    /**
     * Tries the sub text, summary text and info text keys in that order, dropping any value that
     * repeats one already taken.
     */
    public static String getSubText(Context context, StatusBarNotification notification, boolean combine) {
        return getNotificationText(context, notification, combine, Notification.EXTRA_SUB_TEXT, Notification.EXTRA_SUMMARY_TEXT, Notification.EXTRA_INFO_TEXT);
    }

    /**
     * Returns 0 for a null notification, a missing actions array or an SDK below KITKAT.
     */
    public static int getActionCount(StatusBarNotification notification) {
        return (notification != null)
                && (notification.getNotification() != null)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                && (notification.getNotification().actions != null)
                ? notification.getNotification().actions.length : 0;
    }

    /**
     * Resolves the message resource on the activity and hands the result to
     * showSuperToastInternal.
     */
    public static void showSuperToast(final Activity activity, final int messageResourceId, final int duration, final int imageResourceId, final SuperToast.OnClickListener listener) {
        showSuperToastInternal(activity, activity.getString(messageResourceId), duration, imageResourceId, listener);
    }

    /**
     * Disables the listener component and then enables it again, so the system rebinds it; the
     * order matters because the component must end up enabled.
     */
    public static void resetServiceState(final Context context) {
        setServiceEnabled(context, false);
        setServiceEnabled(context, true);
    }

    /**
     * When there is no application context nothing is sent, so calls made before the application
     * starts are dropped.
     */
    public static void updateNotification(final String message, final boolean log) {
        if (MiBandToolsApplication.getContext() == null) {
            return;
        }

        // logged messages are prefixed with the current time
        final String text = log && AddressFilter.hasText(message)
                ? "[" + DateUtils.formatTime(MiBandToolsApplication.getContext(), System.currentTimeMillis(), true) + "] = " + message
                : message;
        // The text goes to MiBandManagerService as the "title" extra of an "update_notification"
        // command; with log set, a non-empty message becomes "[<time>] = message", and an empty
        // one is sent without a prefix.
        MiBandManagerService.sendCommand(new Intent("update_notification").putExtra("title", text));
    }

    /**
     * A null activity shows nothing.
     */
    public static void showSuperToastInternal(final Activity activity, final String text, final int duration, final int imageResourceId, final SuperToast.OnClickListener listener) {
        if (activity == null) return;

        // Clears the toasts already showing for this activity, so a new call replaces the old
        // toast instead of stacking on it.
        SuperActivityToast.clearSuperActivityToastsForActivity(activity);
        // BUTTON type is chosen only when a listener is given, and that listener is wired to an OK
        // button below; otherwise a plain STANDARD toast is used.
        final SuperActivityToast toast = new SuperActivityToast(activity, (listener != null) ? SuperToast.Type.BUTTON : SuperToast.Type.STANDARD);
        toast.setDuration(duration);
        toast.setText(text);

        if (listener != null) {
            toast.setButtonIcon(R.drawable.ic_done_white_24dp, activity.getText(R.string.ok));
            toast.setOnClickWrapper(new OnClickWrapper("SuperToast", listener));
        }

        // Touch-to-dismiss is set in both cases, so the user can always close the toast by tapping
        // it.
        toast.setTouchToDismiss(true);

        // An image id of 0 means no icon.
        if (imageResourceId != 0) {
            toast.setIcon(imageResourceId, SuperToast.IconPosition.LEFT);
        }

        toast.show();
    }

    /**
     * @return hash of the notification text, optionally prefixed with its title; 0 if there is no notification
     */
    public static int getNotificationHash(final Context context, final StatusBarNotification notification, final boolean withTitle) {
        // Any null among context, notification and its inner Notification gives 0.
        if ((context != null) && (notification != null) && (notification.getNotification() != null)) {
            final String text;
            if (withTitle) {
                final String title = getTitle(context, notification, false);
                final String body = getTextGmail(context, notification, false);
                // The separator is passed as empty when the title already ends with ": " plus
                // U+200B, so that marker is not added a second time.
                text = AddressFilter.joinStrings((title != null) && title.endsWith(": \u200b") ? "" : ": \u200b", title, body);
            } else {
                text = getTextGmail(context, notification, false);
            }
            // The body text is read with combine false, so only the first non-blank body value
            // affects the hash.
            return text.hashCode();
        }
        return 0;
    }

    /**
     * Detects notifications that stand for several messages, by a counted title or missing wearable entries.
     */
    public static boolean isMultiMessageNotification(final Context context, final StatusBarNotification notification) {
        // Stays false below SDK 20 and for any notification that is not a group summary.
        boolean result = false;
        if ((context != null) && (notification != null) && (notification.getNotification() != null)) {
            final int sdk = Build.VERSION.SDK_INT;
            if ((sdk >= 20)
                    && NotificationCompat.isGroupSummary(notification.getNotification())) {
                final NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender(notification.getNotification());
                // noEntries is 1 when the wearable extender has no pages, and 0 when it has at
                // least one.
                final int noEntries = (extender.getPages() != null)
                        && !extender.getPages().isEmpty() ? 0 : 1;
                final String title = getTitle(context, notification, false);
                // A summary counts as several messages if its title starts with a count, as in "3
                // new messages", or holds one in parentheses, as in "Inbox (2 messages)"; on SDK
                // 21 and later a summary with no wearable pages also counts.
                if (AddressFilter.hasText(title) && (title.matches("^\\d+ .+") || title.matches(".*[(]\\d+ .+[)].*"))
                        || (sdk >= 21) && (noEntries != 0)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The resource text is shown short unless it spans
     * lines.
     */
    public static void showToast(Context context, int resourceId) {
        // Passes false for the long flag, so onPostExecute uses a long toast only when the text
        // contains a newline.
        executeBackgroundTask(context, resourceId, false);
    }

    /**
     * A null context does nothing.
     */
    public static void setServiceEnabled(Context context, boolean enabled) {
        if (context == null) return;
        try {
            final ComponentName name = new ComponentName(context, MiBandNotificationService.class);
            // Passes DONT_KILL_APP so that switching the listener component does not stop the app
            // process; any exception is swallowed, and the state then stays as it was.
            context.getPackageManager().setComponentEnabledSetting(name,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (final Throwable e) {
            // ignore
        }
    }

    /**
     * @return enabled notification listeners or empty string if there is no content resolver
     */
    public static String getEnabledListeners(Context context) {
        // Without a context or content resolver this returns "" rather than null.
        if ((context != null) && (context.getContentResolver() != null)) {
            // Returns the raw colon-separated secure setting; Settings.Secure.getString returns
            // null when the setting is absent.
            return Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        }
        return "";
    }

    /**
     * Returns null when there is no inner Notification or no ticker text.
     */
    public static String getTicker(StatusBarNotification notification) {
        return (notification.getNotification() != null) && (notification.getNotification().tickerText != null)
                ? notification.getNotification().tickerText.toString() : null;
    }

    /**
     * Reads the single raw EXTRA_TITLE value; unlike getTitle it can return null.
     */
    public static String getExtraTitle(Context context, StatusBarNotification notification) {
        return getNotificationSubtext(context, notification, Notification.EXTRA_TITLE);
    }

    /**
     * A null context counts as not granted.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        if (context == null) return false;
        // Looks up this app's own package name in the list of enabled notification listeners.
        return isListenerEnabled(context.getPackageName(), context.getContentResolver());
    }

    /**
     * Concatenate only contents which aren't already in (to avoid duplicates)
     *
     * @param combine if false, only the first found content is used
     * @param keys    extras keys, optionally with a mode suffix, see {@link #getNotificationSubtext(Context, StatusBarNotification, String)}
     * @return concatenated contents
     */
    public static String getNotificationText(final Context context, final StatusBarNotification notification,
                                             final boolean combine, final String... keys) {
        // Trimmed values in key order; since keys earlier in the list are read first, they take
        // priority.
        final List<String> contents = new ArrayList<>();
        try {
            for (final String key : keys) {
                final String content = ToastHelper.getNotificationSubtext(context, notification, key);
                // Missing and blank values are skipped, so they never end the search, even when
                // combine is false.
                if ((content != null) && (content.trim().length() > 0)) {
                    final String trimmed = content.trim();
                    // Drops exact repeats after trimming: a title " Bob " following "Bob" adds
                    // nothing.
                    if (!contents.contains(trimmed)) {
                        contents.add(trimmed);
                        // With combine false the loop stops after the first value actually added;
                        // a duplicate or blank value does not stop it.
                        if (!combine) {
                            break;
                        }
                    }
                }
            }
        } catch (final Throwable e) {
            // ignore
        }
        // If an exception stops the loop, the values collected before it are still returned,
        // joined by newlines.
        return contents.isEmpty() ? "" : AddressFilter.joinCollection(contents, "\n");
    }

    /**
     * Does nothing below Android O, where channels do not exist.
     */
    private static void createChannel(final Context context, final String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // An id that is already in the set returns at once, which makes repeated calls cheap.
        if ((context == null) || (createdChannels == null) || (id == null) || createdChannels.contains(id)) return;
        try {
            final NotificationChannel channel;
            // Only the eight ids below are known; all use IMPORTANCE_LOW except "status_bar",
            // which uses IMPORTANCE_MIN.
            switch (id) {
                case "alarm_upcoming":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_alarm_upcoming), NotificationManager.IMPORTANCE_LOW);
                    channel.setShowBadge(false);
                    break;
                case "alarm":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_alarm), NotificationManager.IMPORTANCE_LOW);
                    break;
                case "alarm_dismissed":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_alarm_dismissed), NotificationManager.IMPORTANCE_LOW);
                    break;
                case "status_bar_high_priority":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_status_bar_high_priority), NotificationManager.IMPORTANCE_LOW);
                    channel.setShowBadge(false);
                    break;
                case "status_bar":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_status_bar), NotificationManager.IMPORTANCE_MIN);
                    channel.setShowBadge(false);
                    break;
                case "heart_rate":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_heart_rate), NotificationManager.IMPORTANCE_LOW);
                    break;
                case "battery":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_battery), NotificationManager.IMPORTANCE_LOW);
                    break;
                case "idle_alert":
                    channel = new NotificationChannel(id, context.getText(R.string.notification_channel_idle_alert), NotificationManager.IMPORTANCE_LOW);
                    break;
                // An unknown id creates no channel and is not recorded, so each later call checks
                // it again.
                default:
                    return;
            }

            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // The id is recorded only after a successful create, so a failed attempt can be
            // retried on the next call.
            createdChannels.add(id);
        } catch (final Throwable e) {
            // ignore
        }
    }

    /**
     * Shows the text as a toast through the task, short unless the text has a newline.
     */
    public static void sendNotification(Context context, String text) {
        enqueueNotification(context, text, false);
    }

    /**
     * The string is resolved on the caller's thread, and the boolean is sent as text because the
     * task takes only String parameters.
     */
    public static void executeBackgroundTask(Context context, int resourceId, boolean showLong) {
        if (context == null) return;
        // Each call needs a new instance, because an AsyncTask can be executed only once.
        new ToastHelper(context).execute(
                context.getString(resourceId),
                Boolean.toString(showLong)
        );
    }

    /**
     * Same as updateNotification, but without the time prefix.
     */
    public static void sendTitleUpdate(final String message) {
        updateNotification(message, false);
    }

    /**
     * Returns a NotificationCompat.Builder bound to the given channel id; for ids that
     * createChannel does not know, no channel is created first.
     */
    public static NotificationCompat.Builder createListener(final Context context, final String channel) {
        // On O and later the builder is bound to the channel, which is created first.
        createChannel(context, channel);
        return new NotificationCompat.Builder(context, channel);
    }

    /**
     * Despite its name this deletes nothing: it creates all eight known channels, skipping any
     * already recorded in createdChannels.
     */
    public static void clearChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if ((context == null) || (createdChannels == null)) return;
        createChannel(context, "alarm");
        createChannel(context, "alarm_dismissed");
        createChannel(context, "alarm_upcoming");
        createChannel(context, "battery");
        createChannel(context, "heart_rate");
        createChannel(context, "idle_alert");
        createChannel(context, "status_bar");
        createChannel(context, "status_bar_high_priority");
    }

    /**
     * Resets the service notification title to the notification_service_title string; nothing is
     * sent before the application context exists.
     */
    public static void sendServiceUpdate() {
        if (MiBandToolsApplication.getContext() == null) return;
        MiBandManagerService.sendCommand(new Intent("update_notification").putExtra("title", MiBandToolsApplication.getContext().getText(R.string.notification_service_title)));
    }

    /**
     * Call notifications are recognised only by CATEGORY_CALL, which exists from LOLLIPOP, so
     * earlier versions always give false.
     */
    public static boolean isCallNotification(final StatusBarNotification notification) {
        return (notification != null)
                && (notification.getNotification() != null)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                && Notification.CATEGORY_CALL.equals(notification.getNotification().category);
    }

    /**
     * Opens the system screen where the user grants notification-listener access.
     */
    public static void openNotificationSettings(Context context) {
        final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(intent);
    }

    /**
     * @param showLong forces {@link android.widget.Toast#LENGTH_LONG}, as used in {@link android.widget.Toast#makeText(Context, CharSequence, int)}
     */
    public static void enqueueNotification(Context context, String text, boolean showLong) {
        // A null context shows nothing.
        if (context == null) return;
        // The showLong flag forces a long toast; without it, the toast is still long when the text
        // contains a newline.
        new ToastHelper(context).execute(text, Boolean.toString(showLong));
    }

    /**
     * Looks for MiBandNotificationService by class name among the running services, which tells
     * whether the service is running rather than whether it is allowed to run.
     */
    public static boolean isNotificationServiceEnabled(final Context context) {
        final android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services, so the match is not cut off by a limit.
        for (final android.app.ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MiBandNotificationService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * The setting holds flattened component names separated by colons, such as
     * "pkg/.Service:other/.Svc"; entries are matched by exact package name first.
     */
    public static boolean isListenerEnabled(final String pkgName, final ContentResolver contentResolver) {
        final String listeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        if (!TextUtils.isEmpty(listeners)) {
            // Entries that ComponentName.unflattenFromString cannot parse give null and are
            // skipped.
            for (final String listener : listeners.split(":")) {
                final ComponentName cn = ComponentName.unflattenFromString(listener);
                if ((cn != null) && TextUtils.equals(pkgName, cn.getPackageName())) return true;
            }
            // When no entry parses to the package, a case-insensitive substring search over the
            // whole setting decides.
            return listeners.toLowerCase().contains(pkgName.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Snoozing is only available from Android O.
     */
    public static void snoozeNotification(final MiBandNotificationService service, final StatusBarNotification notification) {
        // Requires a service, a non-empty package name and extras before it touches the
        // notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if ((service != null) && (notification != null) && (notification.getNotification() != null) && !AddressFilter.isEmpty(notification.getPackageName()) && (notification.getNotification().extras != null)) {
            try {
                // snooze the system's "apps running in background" notification for an hour
                if (notification.getPackageName().equals("android") && notification.getNotification().extras.containsKey("android.foregroundApps")) {
                    if ((notification.getNotification().extras.getString("android.title") != null) && (notification.getKey() != null)) {
                        // 1000 * 60 * 60 ms is 3,600,000 ms; the notification must have both a
                        // title and a key, because the key is what identifies it to snooze.
                        service.snoozeNotification(notification.getKey(), 1000 * 60 * 60);
                    }
                }
            } catch (final Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Body text, with a separate key list for the "com.google.android.gm" package when the
     * AppSettings newline option is on.
     */
    public static String getTextGmail(final Context context, final StatusBarNotification notification, boolean combine) {
        if ((notification != null) && "com.google.android.gm".equalsIgnoreCase(notification.getPackageName()) && AppSettings.getInstance().isGmailNewline()) {
            // Here the big text is read whole with its first line break replaced by the "$^$^"
            // marker, instead of being reduced by @detect to a single line.
            return getNotificationText(context, notification, combine, Notification.EXTRA_BIG_TEXT + "@newline", Notification.EXTRA_TEXT_LINES + "@detect", Notification.EXTRA_TEXT, Notification.EXTRA_TEXT_LINES);
        } else {
            // Key order: big text reduced to one line, then text lines reduced to one line, then
            // EXTRA_TEXT, then all text lines; with combine false the first non-blank result wins.
            return getNotificationText(context, notification, combine, Notification.EXTRA_BIG_TEXT + "@detect", Notification.EXTRA_TEXT_LINES + "@detect", Notification.EXTRA_TEXT, Notification.EXTRA_TEXT_LINES);
        }
    }

    /**
     * Reads a value from the notification extras.
     *
     * @param notification notification object for which the value has to be taken
     * @param key          extras key, optionally suffixed with "@first", "@last", "@detect" or "@newline"
     */
    public static String getNotificationSubtext(final Context context, final StatusBarNotification notification, String key) {
        // Null or empty keys and missing notifications give null.
        if ((key == null) || (key.length() == 0) || (notification == null) || (notification.getNotification() == null)) {
            return null;
        }
        // Suffixes are removed in the order @first, @last, @detect, @newline, so combined suffixes
        // must be written in reverse order, for example "key@newline@first";
        // "android.bigText@detect" loses 7 characters and becomes "android.bigText".
        boolean newlineAtTheBeginning = false;
        boolean getFirstValueOnly = false;
        boolean detectSplit = false;
        boolean getLastValueNotFirst = false;
        // remove special suffixes
        if (key.endsWith("@first")) {
            getFirstValueOnly = true;
            key = key.substring(0, key.length() - 6);
        }
        if (key.endsWith("@last")) {
            getLastValueNotFirst = true;
            key = key.substring(0, key.length() - 5);
        }
        if (key.endsWith("@detect")) {
            detectSplit = true;
            key = key.substring(0, key.length() - 7);
        }
        if (key.endsWith("@newline")) {
            newlineAtTheBeginning = true;
            key = key.substring(0, key.length() - 8);
        }

        // From KITKAT on, values come from the extras Bundle; below it only the title can be read,
        // from the content view.
        if ((Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)) {
            if ((notification.getNotification().extras == null) || !notification.getNotification().extras.containsKey(key)) {
                return null;
            }

            CharSequence simpleCharSequence = null;
            // Without a selecting flag the value is read directly as a CharSequence; for a
            // CharSequence[] key such as text lines, Bundle returns null here and the code below
            // collects the lines instead.
            if (!getFirstValueOnly && !getLastValueNotFirst && !detectSplit) {
                simpleCharSequence = notification.getNotification().extras.getCharSequence(key);
            }
            // Only a plain key, or a plain key with @newline, returns on this path.
            if ((simpleCharSequence != null)) {
                // the first line break is replaced by the "$^$^" marker
                if (newlineAtTheBeginning && !AddressFilter.isEmpty(simpleCharSequence)) {
                    return simpleCharSequence.toString().replaceFirst("\n", "\\$\\^\\$\\^");
                }

                // For example, with @newline "Hi\nBody" becomes "Hi$^$^Body"; an empty value is
                // returned unchanged.
                return simpleCharSequence.toString();
            }

            // value consists of several lines - collect the non-blank ones
            String firstValue = null;
            String lastValue = null;
            final StringBuilder builder = new StringBuilder();
            // Lines are collected only for keys ending in ".textLines" or ".bigText"; for any
            // other key the builder stays empty, and with no flag that applies the result is "".
            if (key.endsWith(".textLines")) {
                // Lines that are null or blank are skipped; firstValue and lastValue keep the
                // first and last of the non-blank lines.
                final CharSequence[] valueArray = notification.getNotification().extras.getCharSequenceArray(key);
                if ((valueArray != null) && (valueArray.length > 0)) {
                    for (final CharSequence charSequence : valueArray) {
                        if ((charSequence != null) && !charSequence.toString().trim().isEmpty()) {
                            if (firstValue == null) {
                                firstValue = charSequence.toString();
                            }
                            lastValue = charSequence.toString();
                            // The non-blank lines are joined with single newlines, so ["A", " ",
                            // "B"] becomes "A\nB".
                            builder.append((builder.length() > 0) ? "\n" : "").append(lastValue);
                        }
                    }
                }
            } else if (key.endsWith(".bigText")) {
                // Big text is split on newlines and its non-blank lines are handled the same way
                // as text lines.
                final CharSequence charSequence = notification.getNotification().extras.getCharSequence(key);
                if (AddressFilter.hasText(charSequence)) {
                    for (final String bigText : charSequence.toString().split("\n")) {
                        if ((bigText != null) && !bigText.trim().isEmpty()) {
                            if (firstValue == null) {
                                firstValue = bigText;
                            }
                            builder.append((builder.length() > 0) ? "\n" : "").append(bigText);
                            lastValue = bigText;
                        }
                    }
                }
            }

            // If a flag is set but no non-blank line exists, the method skips the flag checks and
            // returns the joined text, which is then "".
            if (getFirstValueOnly && (firstValue != null)) {
                return firstValue;
            }

            if (getLastValueNotFirst && (lastValue != null)) {
                return lastValue;
            }

            // @detect picks one line: with a single line, or equal first and last lines, that line
            // is returned.
            if (detectSplit && (firstValue != null)) {
                if (firstValue.equals(lastValue)) {
                    return firstValue;
                }

                // When the joined lines start with EXTRA_TEXT, the first line is taken: with lines
                // ["A","B"] and EXTRA_TEXT "A", "A" is returned.
                if ((notification.getNotification().extras != null) && notification.getNotification().extras.containsKey(Notification.EXTRA_TEXT)) {
                    final CharSequence sequence = notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    if (sequence != null) {
                        final String text = sequence.toString();
                        if (builder.toString().startsWith(text)) {
                            return firstValue;
                        }
                        builder.toString().endsWith(text);
                    }
                }

                // Otherwise the newest, last line is returned: with lines ["A","B"] and EXTRA_TEXT
                // "Z", the result is "B".
                return lastValue;
            }

            final String joined = builder.toString();
            // With @newline and no other flag, all the lines are returned, with only the first
            // newline replaced by the marker.
            return newlineAtTheBeginning ? joined.replaceFirst("\n", "\\$\\^\\$\\^") : joined;
        }

        // Below KITKAT, any key other than EXTRA_TITLE gives null.
        if (!Notification.EXTRA_TITLE.equals(key)) {
            return null;
        }
        /*
         * Below API 19 there are no extras, so the title is read from the inflated content view.
         */
        if ((context != null) && (notification.getNotification().contentView != null)) {
            try {
                final RemoteViews views = notification.getNotification().contentView;
                final LayoutInflater im = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates the notification's own layout with no parent, so that its views can be
                // searched.
                final ViewGroup holder = (ViewGroup)im.inflate(views.getLayoutId(), null);
                // Reapplies the RemoteViews actions, so that the inflated views receive the real
                // texts; any failure here is swallowed and null is returned.
                views.reapply(context.getApplicationContext(), holder);
                if (holder != null) {
                    // The title is taken from the view with id android.R.id.title; a layout
                    // without that view gives null.
                    final TextView textView = (TextView)holder.findViewById(android.R.id.title);
                    if ((textView != null) && (textView.getText() != null)) {
                        final CharSequence sequence = textView.getText();
                        return sequence.toString();
                    }
                }
            } catch (final Throwable e) {
                // ignore
            }
        }

        return null;
    }


    @Override
    protected String doInBackground(final String... params) {
        // params holds the text and the flag as a string, in the order used by
        // executeBackgroundTask and enqueueNotification.
        final String text = params[0];
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other value gives a
        // short toast.
        showLong = Boolean.parseBoolean(params[1]);

        return text;
    }

    /**
     * Runs on the main thread, where a Toast may be shown.
     */
    @Override
    protected void onPostExecute(final String text) {
        try {
            // Multiline text always gets LENGTH_LONG; a null text throws inside the try and is
            // swallowed, so no toast is shown.
            Toast.makeText(context, text, (showLong || text.contains("\n")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } catch (final Throwable e) {
            // ignore
        }
    }
}
