/*
 * Follows phone notifications from the apps list to the bytes written to the band's write
 * characteristic. Each test starts the activity with two installed apps, connects a band and
 * creates the notification listener service, whose onNotificationPosted the tests then call
 * directly. Helpers open screens and preferences and call preference listeners as clicks do. The
 * tests then post notifications and check whether writes reach the band and what count, length,
 * delay and text they carry. Rules are read back from AppSettings and from the saved shared
 * preferences.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.service.MiBandNotificationService;
import dialog.DialogBuilder;
import filter.NotificationFilter;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;
import cz.fendezo.mibandtools.preference.TimePreferenceFromTo;
import cz.fendezo.mibandtools.widget.CustomPatternPreference;
import fragment.ApplicationDetailFragment;
import fragment.BasePreferenceFragment;
import fragment.ConnectionState;
import fragment.NotificationVibrationFragment;
import org.robolectric.shadows.ShadowToast;
import settings.AppSettings;

/** Phone notifications reaching the band, from the apps list to the band's bytes. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationsTest {

    static final String CHAT = "com.example.chat";

    MiBandToolsActivity activity;
    BandStandIn band;
    MiBandNotificationService listener;

    /**
     * Installs an app with a fixed label in the shadow package manager, so the app picker shows it
     * under that name.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        install(CHAT, "Chat");
        install("com.example.maps", "Maps");
        // The band records every write, and the tests count and inspect those writes.
        band = BandConnectionTest.connect(activity, new Preference(activity));
        // The service is only created, never bound; the tests call its callback themselves.
        listener = Robolectric.buildService(MiBandNotificationService.class).create().get();
    }

    /** Opens the apps list from the drawer and picks the app through the searchable picker. */
    ApplicationDetailFragment pick(String search, String label) {
        // Section 2 holds the rule list, and its floating button opens the app picker.
        activity.openSection(2);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.widget_custom_recycler_view_filter)).setText(search);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.widget_custom_recycler_view);
        // The list has no child rows until it is measured and laid out; 480 by 800 leaves room for
        // the single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The search must leave exactly one row, carrying the expected label.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(label, ((TextView) row.findViewById(R.id.application_name)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the row puts the new rule's detail screen into the fragment container.
        return (ApplicationDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Builds a notification for the package with id 1 and the current time as its post time.
     */
    static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(org.robolectric.RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** Posts the notification and returns the band's notification messages written since. */
    List<byte[]> post(StatusBarNotification notification, int expected) throws InterruptedException {
        // Writes pile up over a test, so expected is the total to wait for, and the newest message
        // is at index expected - 1.
        listener.onNotificationPosted(notification);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() >= expected);
        return band.getWrites(BandUuids.writeCharacteristicUuid);
    }

    /**
     * The text starts at byte 11; the bytes before it hold the header values the tests check.
     */
    static String text(byte[] message) {
        return new String(message, 11, message.length - 11, StandardCharsets.UTF_8);
    }

    @Test
    public void pickedAppsNotificationReachesTheBandOthersDoNot() throws InterruptedException {
        ApplicationDetailFragment detail = pick("cha", "Chat");
        List<NotificationFilter> rules = AppSettings.getInstance().findNotifications(CHAT);
        assertEquals(1, rules.size());
        assertTrue(detail.getNotification() == rules.get(0));
        // Saved: a fresh store reads it back.
        assertTrue(activity.getSharedPreferences("settings", 0).getString("notifications", "").contains(CHAT));

        // The new rule matches, so exactly one message goes out.
        List<byte[]> writes = post(posted(CHAT, "Anna", "See you at six"), 1);
        assertEquals(1, writes.size());
        byte[] message = writes.get(0);
        assertEquals(0x0a, message[0]);
        // count 2, length 500, delay 200
        assertEquals(2, message[2]);
        // Two-byte values are little-endian, so 500 comes as 0xf4 followed by 0x01.
        assertEquals(500, (message[3] & 0xff) | (message[4] & 0xff) << 8);
        assertEquals(200, (message[5] & 0xff) | (message[6] & 0xff) << 8);
        // Title and text are joined with a single space.
        assertEquals("Anna See you at six", text(message));

        // Back in the list, a long press removes the rule and the message bar's button undoes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = activity.findViewById(R.id.application_notification_list);
        // A long press on row 0 removes the rule at once. The message bar's button then restores
        // the rule and its row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertTrue(AppSettings.getInstance().findNotifications(CHAT).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.github.johnpersano.supertoasts.R.id.button).performClick();
        assertEquals(1, AppSettings.getInstance().findNotifications(CHAT).size());
        assertEquals(1, rows.getAdapter().getCount());

        // No rule for this app: nothing more reaches the band.
        listener.onNotificationPosted(posted("com.example.maps", "Turn left", "in 200 m"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, band.getWrites(BandUuids.writeCharacteristicUuid).size());
    }

    /** Clicks the entry of the screen shown now and returns the screen it opens. */
    BasePreferenceFragment open(BasePreferenceFragment screen, String key) {
        // Clicks the entry through its click listener and returns whatever screen then fills the
        // container.
        android.preference.Preference entry = screen.findPreferenceByKey(android.preference.Preference.class, key);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        shadowOf(Looper.getMainLooper()).idle();
        return (BasePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void change(android.preference.Preference preference, Object value) {
        // Applies the value only when there is no listener or the listener accepts it, as a click
        // would. Two-state and text entries get the value stored; other types only get the
        // listener call.
        if (preference.getOnPreferenceChangeListener() == null || preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof android.preference.TwoStatePreference)
                ((android.preference.TwoStatePreference) preference).setChecked((Boolean) value);
            else if (preference instanceof android.preference.EditTextPreference)
                ((android.preference.EditTextPreference) preference).setText((String) value);
        }
    }

    /** Types into the shown number dialog and presses OK. */
    static void enterNumber(String number) {
        // The idle runs what the OK click posts, such as the next dialog in a sequence.
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(number);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vibrationChangesAreSavedAndUsedForTheNextNotification() throws InterruptedException {
        NotificationVibrationFragment vibration = (NotificationVibrationFragment) open(pick("chat", "Chat"), "vibration");
        // Count 4 and length 800 differ from the defaults of 2 and 500, so the warning shows and
        // the saved rule holds loopCount 4.
        change(vibration.findPreferenceByKey(EditTextPreference.class, "vibration_count"), "4");
        change(vibration.findPreferenceByKey(EditTextPreference.class, "vibration_length"), "800");
        // Values off the defaults show the warning below the screen.
        assertEquals(View.VISIBLE, vibration.getView().findViewById(R.id.fragment_bottom_container).getVisibility());
        assertTrue(activity.getSharedPreferences("settings", 0).getString("notifications", "").contains("\"loopCount\":4"));
        // The next message carries count 4 and length 800.
        byte[] message = post(posted(CHAT, "Anna", "Hi"), 1).get(0);
        assertEquals(4, message[2]);
        assertEquals(800, (message[3] & 0xff) | (message[4] & 0xff) << 8);

        // The warning's Reset puts count, length and delay back to 2/500/200 and hides it.
        android.preference.Preference warning = ((ui.NotificationPreferenceFragment) vibration.getChildFragmentManager()
                .findFragmentById(R.id.fragment_bottom_container)).findPreference("warning");
        // In the warning's dialog, Reset is the negative button.
        warning.getOnPreferenceClickListener().onPreferenceClick(warning);
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        NotificationFilter rule = AppSettings.getInstance().findNotifications(CHAT).get(0);
        assertEquals(2, rule.getVibrationCount());
        assertEquals(500, rule.getVibrationLength());
        assertEquals(View.GONE, vibration.getView().findViewById(R.id.fragment_bottom_container).getVisibility());

        // Custom mode: the pattern editor's vibration button builds VC(count, length, delay)
        // through its number dialogs, and the band vibrates by it.
        change(vibration.findPreferenceByKey(ListPreference.class, "vibration_mode"), "3");
        CustomPatternPreference pattern = vibration.findPreferenceByKey(CustomPatternPreference.class, "vibration_custom");
        // The click shows the editor dialog. Its row of buttons is the last child of the text
        // field's parent, and the second button adds a vibration.
        pattern.performClick(vibration.getPreferenceScreen());
        LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) pattern.getEditText().getParent()).getChildAt(
                ((android.view.ViewGroup) pattern.getEditText().getParent()).getChildCount() - 1);
        android.app.AlertDialog editor = (android.app.AlertDialog) pattern.getDialog();
        // After the reset, the editor opens with the values 2, 500 and 200.
        assertEquals("VC(2, 500, 200)", pattern.getEditText().getText().toString());
        // The text is cleared so that the button's VC(...) becomes the whole pattern.
        pattern.getEditText().setText("");
        ((Button) buttons.getChildAt(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The three dialogs ask in turn for the count, the length and the delay.
        enterNumber("3");
        enterNumber("300");
        enterNumber("100");
        assertEquals("VC(3, 300, 100)", pattern.getEditText().getText().toString());
        // OK saves the pattern, which the summary then shows.
        editor.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VC(3, 300, 100)", pattern.getSummary().toString());
        Thread.sleep(600); // past the rule's half-second repeat window, which counts real time
        // Index 1 is the test's second message, carrying count 3, length 300 and delay 100.
        message = post(posted(CHAT, "Anna", "Again"), 2).get(1);
        assertEquals(3, message[1]);
        assertEquals(3, message[2]);
        assertEquals(300, (message[3] & 0xff) | (message[4] & 0xff) << 8);
        assertEquals(100, (message[5] & 0xff) | (message[6] & 0xff) << 8);
    }

    /** Opens the content filter dialog of the screen's rule, types the words and presses OK. */
    static void setFilter(ApplicationDetailFragment detail, String words) {
        // Switching the filter on opens its word dialog.
        change(detail.findPreferenceByKey(SwitchEditTextPreference.class, "content_filter"), true);
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.content_filter_input)).setText(words);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentFilterWordStopsMatchingNotificationsAndDuplicateIsRefused() throws InterruptedException {
        ApplicationDetailFragment detail = pick("chat", "Chat");
        // Both line breaks and bars separate words. The repeated lottery is dropped, and the rest
        // is joined with " | ".
        setFilter(detail, "lottery\nprize | lottery");
        assertEquals("lottery | prize", detail.getNotification().getContentFilter());
        assertEquals("lottery | prize", detail.findPreferenceByKey(SwitchEditTextPreference.class, "content_filter").getSummary().toString());
        // In exclude mode a notification containing a filter word is dropped, so the dinner
        // message still gets through.
        change(detail.findPreferenceByKey(ListPreference.class, "content_filter_mode"), "exclude");
        post(posted(CHAT, "Bob", "Dinner at eight?"), 1);
        Thread.sleep(600); // past the repeat window, so only the content filter can stop it
        // Lottery matches lottery despite the capital letter, so this notification is dropped.
        listener.onNotificationPosted(posted(CHAT, "Shop", "You won the Lottery"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, band.getWrites(BandUuids.writeCharacteristicUuid).size());

        // A copy of the rule may not take the same filter: refused, and its switch goes off.
        ApplicationDetailFragment copy = (ApplicationDetailFragment) open(detail, "duplicate");
        // The copy is a second rule for the same app.
        assertEquals(2, AppSettings.getInstance().findNotifications(CHAT).size());
        // "lottery|prize " with its trailing space normalises to the same filter, so it is refused
        // and the copy's switch goes off.
        setFilter(copy, "lottery|prize ");
        assertEquals(activity.getString(R.string.duplicate_notification_filter_already_exists, "Chat", "lottery | prize"), ShadowToast.getTextOfLatestToast());
        assertTrue(!copy.findPreferenceByKey(SwitchEditTextPreference.class, "content_filter").isChecked());
    }

    @Test
    public void insideTheQuietWindowNothingReachesTheBand() throws InterruptedException {
        ApplicationDetailFragment detail = pick("chat", "Chat");
        ConnectionState window = (ConnectionState) open(detail, "notify_between");
        Calendar now = Calendar.getInstance();
        // Weekdays and weekends have separate windows, so the test changes the one that applies
        // today.
        boolean weekend = now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        change(window.findPreferenceByKey(SwitchPreference.class, weekend ? "notify_always_weekend" : "notify_always"), false);
        // Notifications only from two to three hours from now.
        TimePreferenceFromTo between = window.findPreferenceByKey(TimePreferenceFromTo.class, weekend ? "notify_between_weekend" : "notify_between");
        // A window two to three hours ahead cannot contain the current time.
        between.setFrom(now.getTimeInMillis() + 2 * 3600_000L, now.getTimeInMillis() + 3 * 3600_000L);
        // Going back saves the window into the rule.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationFilter rule = detail.getNotification();
        assertTrue(!(weekend ? rule.isNotifyAlwaysWeekend() : rule.isNotifyAlways()));
        listener.onNotificationPosted(posted(CHAT, "Anna", "Are you up?"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Outside the window, nothing is written to the band.
        assertEquals(0, band.getWrites(BandUuids.writeCharacteristicUuid).size());
        // The rule's summary shows the window.
        String summary = ((android.preference.Preference) ((BasePreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreferenceByKey(android.preference.Preference.class, "notify_between")).getSummary().toString();
        assertTrue(summary, summary.contains(" - "));
    }

    @Test
    public void bandTextSettingsShapeTheNotificationsText() throws InterruptedException {
        pick("chat", "Chat");
        // A band with a display: the text clean-up options show.
        AppSettings.getInstance().setFeatures(true);
        fragment.VibrationTextSettingsFragment texts = (fragment.VibrationTextSettingsFragment) theme.ThemeTest.openSettings(activity, "vibration_text");
        // The app text format, through its dialog.
        android.preference.Preference application = texts.findPreferenceByKey(android.preference.Preference.class, "application");
        application.getOnPreferenceClickListener().onPreferenceClick(application);
        // $content and $title take the notification's text and title, so the text comes first.
        enterText("$content ($title)");
        assertEquals("$content ($title)", application.getSummary().toString());
        // Filter and replace: "six" becomes "6".
        change(texts.findPreferenceByKey(SwitchEditTextPreference.class, "filter_and_replace"), true);
        // The replacement is written as find/replace.
        enterText("six/6");
        change(texts.findPreferenceByKey(cz.fendezo.mibandtools.preference.CheckBoxPreference.class, "remove_accents"), true);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // "Café at six" becomes "Café at 6", the accents go to give "Cafe" and "Zoe", and the
        // format yields "Cafe at 6 (Zoe)".
        assertEquals("Cafe at 6 (Zoe)", text(post(posted(CHAT, "Zo\u00eb", "Caf\u00e9 at six"), 1).get(0)));
    }

    /** Types into the shown input dialog and presses OK. */
    public static void enterText(String text) {
        // The text dialog is handled in the same way as the number dialog, so the same steps
        // serve.
        enterNumber(text);
    }
}
