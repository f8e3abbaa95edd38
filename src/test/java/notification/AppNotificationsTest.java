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
import java.util.List;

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
import fragment.ApplicationDetailFragment;
import settings.AppSettings;

/** Phone notifications reaching the band, from the apps list to the band's bytes. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationsTest {

    static final String CHAT = "com.example.chat";

    MiBandToolsActivity activity;
    BandStandIn band;
    MiBandNotificationService listener;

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
        band = BandConnectionTest.connect(activity, new Preference(activity));
        listener = Robolectric.buildService(MiBandNotificationService.class).create().get();
    }

    /** Opens the apps list from the drawer and picks the app through the searchable picker. */
    ApplicationDetailFragment pick(String search, String label) {
        activity.openSection(2);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.widget_custom_recycler_view_filter)).setText(search);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.widget_custom_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(label, ((TextView) row.findViewById(R.id.application_name)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ApplicationDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(org.robolectric.RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** Posts the notification and returns the band's notification messages written since. */
    List<byte[]> post(StatusBarNotification notification, int expected) throws InterruptedException {
        listener.onNotificationPosted(notification);
        BandConnectionTest.await(band, () -> band.getWrites(BandUuids.writeCharacteristicUuid).size() >= expected);
        return band.getWrites(BandUuids.writeCharacteristicUuid);
    }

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

        List<byte[]> writes = post(posted(CHAT, "Anna", "See you at six"), 1);
        assertEquals(1, writes.size());
        byte[] message = writes.get(0);
        assertEquals(0x0a, message[0]);
        // count 2, length 500, delay 200
        assertEquals(2, message[2]);
        assertEquals(500, (message[3] & 0xff) | (message[4] & 0xff) << 8);
        assertEquals(200, (message[5] & 0xff) | (message[6] & 0xff) << 8);
        assertEquals("Anna See you at six", text(message));

        // No rule for this app: nothing more reaches the band.
        listener.onNotificationPosted(posted("com.example.maps", "Turn left", "in 200 m"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, band.getWrites(BandUuids.writeCharacteristicUuid).size());
    }
}
