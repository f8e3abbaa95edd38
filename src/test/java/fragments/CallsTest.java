/*
 * Tests incoming-call handling against Contacts, a content provider with fixed rows of two phone
 * contacts and one group, and a connected band object. ring() delivers a phone-state broadcast
 * straight to the manifest's receiver, and bandTexts() decodes what the band was written so that
 * alerts can be searched. The tests cover which rule a caller matches and when alerts stop, and
 * the band button muting, rejecting or texting during a call. They also cover adding and removing
 * contacts on the contacts screen, a refused permission, and the picker's order and filter.
 * RecordingTelecom counts endCall requests.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import action.ButtonActionTest;
import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.utils.PermissionActivity;
import cz.fendezo.mibandtools.widget.ContactPicker;
import dialog.DialogBuilder;
import fragment.BasePreferenceFragment;
import model.Contact;
import settings.AppSettings;
import settings.CallRejectSettings;

/** Incoming calls on the band: the alert, the band button during a call, the contacts list. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /** The phone's contacts: two people with a number each, and a group that Adam is in. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            Object[][] rows = {{7L, "Jana Novak", "+420 601 234 567"}, {8L, "Adam Zeman", "+420 602 000 000"}};
            if (uri.equals(ContactsContract.Groups.CONTENT_URI)) {
                columns = new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE};
                rows = new Object[][]{{3L, "Family"}};
            } else if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                columns = new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID};
                // Membership lookups pass the contact id as the first selection argument; only "8"
                // belongs to group 3, and any other id gets an empty cursor.
                rows = "8".equals(args[0]) ? new Object[][]{{3L}} : new Object[0][];
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] values : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = Arrays.asList(columns).contains(projection[i]) ? values[Arrays.asList(columns).indexOf(projection[i])] : null;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The call state as the system gives it: to each receiver the manifest declares for it. */
    static void ring(Activity activity, String state, String number) throws Exception {
        // The receiver is found through the package manager rather than constructed by name, so
        // this also checks that the manifest declares exactly one receiver for phone state
        // changes.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo receiver : receivers)
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(activity, intent);
        // Idling runs any main-looper work the receiver queued, so callers see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the band was given. */
    static String bandTexts(BandStandIn band) {
        StringBuilder texts = new StringBuilder();
        // Joins every write to the band's write characteristic, decoded as UTF-8, with '|' after
        // each, so callers can search all alerts sent so far with contains().
        for (byte[] bytes : band.getWrites(BandUuids.writeCharacteristicUuid))
            texts.append(new String(bytes, StandardCharsets.UTF_8)).append('|');
        return texts.toString();
    }

    @Test
    public void ringingCallAlertsTheBandWithTheCallersRuleUntilTheCallIsAnswered() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        AppSettings.getInstance().add(new CallRejectSettings("contact://**"));
        AppSettings.getInstance().add(new CallRejectSettings("contact://7"));

        // The number rings without spaces while the provider stores it with spaces, yet the alert
        // must show contact 7's name above the number, so the lookup has to match the two forms.
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420601234567");
        BandConnectionTest.await(band, () -> bandTexts(band).contains("Jana Novak\n+420601234567"));

        // Adam's group has a rule that is off: his call gives no alert. An unknown number takes the
        // rule of all incoming calls, which shows the number.
        CallRejectSettings family = new CallRejectSettings("group://3");
        family.setEnabledFlag(false);
        AppSettings.getInstance().add(family);
        // IDLE ends the previous call before each new RINGING, so every ring below starts a fresh
        // call.
        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420602000000");
        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        // For an unknown number the alert carries the number on both lines.
        BandConnectionTest.await(band, () -> bandTexts(band).contains("+420777000111\n+420777000111"));
        assertFalse(bandTexts(band).contains("Adam"));

        // Answered: the alert, which repeats each minute while the phone rings, stops.
        ring(activity, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // The write count once the call is off hook. Three simulated minutes on the main looper,
        // followed by running the band's started services, must leave it unchanged, which shows
        // the repeating alert was cancelled and was not merely not due yet.
        int sent = band.getWrites(BandUuids.writeCharacteristicUuid).size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        band.runStartedServices();
        assertEquals(sent, band.getWrites(BandUuids.writeCharacteristicUuid).size());
    }

    /** Sets the contact format on Settings » Band texts, through its dialog, and leaves the screen. */
    static void setContactFormat(MiBandToolsActivity activity, String format) {
        android.preference.Preference contact = ((BasePreferenceFragment) theme.ThemeTest.openSettings(activity, "vibration_text"))
                .findPreferenceByKey(android.preference.Preference.class, "contact");
        contact.getOnPreferenceClickListener().onPreferenceClick(contact);
        // The click shows the format dialog, whose text is replaced and confirmed with the
        // positive button before the screen is left.
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(format);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownNumbersCallReachesTheBandInTheSavedContactFormat() throws Exception {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        AppSettings.getInstance().add(new CallRejectSettings("contact://**"));
        // With "$contact", an unknown number, which has no contact name, is shown as the number
        // itself.
        setContactFormat(activity, "Call from $contact");
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        BandConnectionTest.await(band, () -> bandTexts(band).contains("Call from +420777000111\n"));

        // Ending the call first makes the next RINGING a new call, so its alert uses the format
        // saved in between.
        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);
        // "$number" puts the caller's number in the text.
        setContactFormat(activity, "$number rings");
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        BandConnectionTest.await(band, () -> bandTexts(band).contains("+420777000111 rings\n"));
    }

    /** The phone's telecom service, which here also counts the calls it was asked to end. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test can read it through the class; each endCall adds one, and the test's
         * expected totals accumulate, 1 and then 2.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /**
     * The Config annotation installs RecordingTelecom for TelecomManager in this test only, so
     * rejected calls can be counted.
     */
    @Test
    @Config(shadows = RecordingTelecom.class)
    public void bandButtonDuringACallMutesTheRingerOrRejectsTheCallAsTheRuleSets() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        CallRejectSettings rule = new CallRejectSettings("contact://**");
        AppSettings.getInstance().add(rule);
        BandStandIn band = ButtonActionTest.connect(activity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The first value only starts the band's count.
        ButtonActionTest.press(band);
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        // With the rule's button action still at its default, a press during the ring mutes the
        // ringer stream and ends no call.
        ButtonActionTest.press(band);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        assertEquals(0, RecordingTelecom.ended);

        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Action "3" rejects: one press must make exactly one endCall request.
        rule.setButtonActionPush("3");
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        ButtonActionTest.press(band);
        assertEquals(1, RecordingTelecom.ended);

        // "4" and a text: the caller gets the text, and the call is rejected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Everything after "4 " is the message: the SMS goes to the ringing number with the text
        // "In a meeting", and the call is ended too, which brings the count to 2.
        rule.setButtonActionPush("4 In a meeting");
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420777000111");
        ButtonActionTest.press(band);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+420777000111", sms.getDestinationAddress());
        assertEquals("In a meeting", sms.getText());
        assertEquals(2, RecordingTelecom.ended);
    }

    /** The list's round button: its menu button (the one without a label), or its n-th entry. */
    static void clickFab(Activity activity, int entry) {
        FloatingActionMenu menu = activity.findViewById(R.id.fam);
        // found counts labelled buttons from 0, so entry 1 clicks the second labelled one; a
        // negative entry instead clicks the first button that has no label, the menu button.
        int found = -1;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton
                    && (entry < 0 ? ((FloatingActionButton) child).getLabelText() == null
                    : ((FloatingActionButton) child).getLabelText() != null && ++found == entry)) {
                child.performClick();
                // Only the first match is clicked; if nothing matches, nothing is clicked, but the
                // looper is still idled.
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the open picker, laid out as the screen shows them. */
    static RecyclerView pickerRows() {
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.getView().findViewById(R.id.widget_custom_recycler_view);
        // A RecyclerView binds view holders only during layout, so without this measure and layout
        // at 480 by 800 pixels, findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    static String rowName(RecyclerView rows, int position) {
        // Needs the rows laid out by pickerRows first, or the holder lookup gives null.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contact_name)).getText().toString();
    }

    @Test
    public void contactPickedInTheListIsSavedAndItsCallsReachTheBandByName() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        activity.openSection(3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactsFragment);

        // -1 opens the menu, and entry 1, its second labelled button, opens the picker.
        clickFab(activity, -1);
        assertTrue(((FloatingActionMenu) activity.findViewById(R.id.fam)).isOpened());
        clickFab(activity, 1);
        RecyclerView rows = pickerRows();
        // Four rows: the all-calls entry, two contacts and one group. In the order the picker test
        // checks, row 3 is contact 7.
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContactNotificationFragment);
        assertTrue(activity.getSharedPreferences("settings", 0).getString("contact_notifications", "").contains("contact://7"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.contact_notification_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jana Novak", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        // Rung with spaces this time, the number still maps to contact 7's name on the band.
        ring(activity, TelephonyManager.EXTRA_STATE_RINGING, "+420 601 234 567");
        BandConnectionTest.await(band, () -> bandTexts(band).contains("Jana Novak"));
        ring(activity, TelephonyManager.EXTRA_STATE_IDLE, null);

        // Removed, the contact is offered in the picker again; undone, it is not.
        ContactsFragment screen = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A long press removes the rule, and the picker's item count rises from 3 to 4 as the
        // contact is offered again. Pressing the Undo text found in the window restores both.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppSettings.getInstance().getContactNotifications().size());
        assertEquals(4, screen.contactsDialog.getItemCount());
        find(activity.getWindow().getDecorView(), activity.getString(R.string.undo)).performClick();
        assertEquals(1, AppSettings.getInstance().getContactNotifications().size());
        assertEquals(3, screen.contactsDialog.getItemCount());
    }

    @Test
    public void refusedContactsPermissionShowsTheMessageAndNoMenu() {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        activity.openSection(3);
        clickFab(activity, -1);
        // Without READ_CONTACTS granted, opening the menu starts a permission request activity.
        // The test builds that activity from the request intent and answers with a denial for
        // request code 1.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_required_denied_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(((FloatingActionMenu) activity.findViewById(R.id.fam)).isOpened());
    }

    @Test
    public void pickerListsAllCallsFirstThenByNameFiltersAndHandsOnThePickedContact() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        List<Contact> picked = new ArrayList<>();
        ContactPicker.requestContacts(activity, picked::add);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = pickerRows();
        // The all-calls row leads, then contacts and groups are sorted together by name, so the
        // group sits between the two contacts.
        assertEquals("All incoming calls", rowName(rows, 0));
        assertEquals("Adam Zeman", rowName(rows, 1));
        assertEquals("Family", rowName(rows, 2));
        assertEquals("Jana Novak", rowName(rows, 3));

        ((EditText) ((DialogBuilder) ShadowDialog.getLatestDialog()).getView().findViewById(R.id.widget_custom_recycler_view_filter)).setText("NOV");
        shadowOf(Looper.getMainLooper()).idle();
        rows = pickerRows();
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The callback receives the contact with its phone number as the provider stores it,
        // spaces included, and the picker dialog closes.
        assertEquals("+420 601 234 567", picked.get(0).getPhone());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static View find(View view, String text) {
        // Depth-first search for a TextView with exactly this text; it returns the first one found
        // in child order, or null if there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
