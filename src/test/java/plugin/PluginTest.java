package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import connection.BandUuids;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.band.HeartRateMonitorTest;
import cz.fendezo.mibandtools.plugin.PluginActivity;
import dialog.DialogAction;
import dialog.DialogBuilder;
import features.HeartRateMonitorFeature;
import manager.FeatureManager;
import settings.AppSettings;

/** The automation plug-in, with the tests playing the automation app through its intents. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * Intent extra keys of the plug-in protocol: the stored action or condition bundle, and the
     * automation app's pass-through data.
     */
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String PASS_THROUGH = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";

    /** The edit screen as the automation app opens it. */
    private static ActivityController<PluginActivity> edit(String action) {
        // A null bundle opens the screen as for a new action, with nothing stored.
        return edit(action, null);
    }

    /** The edit screen opened on a stored action's bundle. */
    private static ActivityController<PluginActivity> edit(String action, Bundle bundle) {
        // The explicit class name targets PluginActivity, and the breadcrumb extra imitates the
        // automation app; a null bundle is put as a null extra.
        Intent intent = new Intent(action).setClassName("cz.fendezo.mibandtools", PluginActivity.class.getName())
                .putExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB", "Tasker").putExtra(BUNDLE, bundle);
        ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        // setup() runs the activity through resume; idling lets the posted fragment transaction
        // finish, so screen() finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ui.BasePreferenceFragment screen(Activity activity) {
        // The fragment shown in the content container at the moment, which changes as screens open
        // and close.
        return (ui.BasePreferenceFragment) ((PluginActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The app's broadcast as the system hands it to the receiver that the manifest declares, ordered, with its result. */
    private static int[] send(Context context, Intent intent, Bundle[] extras) throws Exception {
        // Resolves the receiver from the manifest and asserts there is exactly one, so the intent
        // cannot reach some other receiver.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        // Robolectric does not deliver to manifest receivers here, so the class is created from
        // its name and registered for the intent's action.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        context.registerReceiver(receiver, new IntentFilter(intent.getAction()));
        // The array lets the anonymous receiver write the result out; -1 stays when the final
        // receiver never runs.
        int[] code = {-1};
        // The final receiver runs after the plug-in's receiver and reads the result code and
        // extras it set; getResultExtras(false) gives null when none were set.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code[0] = getResultCode();
                extras[0] = getResultExtras(false);
            }
        }, null, 0, null, null);
        // Idling delivers the ordered broadcast, first to the plug-in's receiver and then to the
        // final receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering stops a second send() in the same test from reaching two registered
        // copies.
        context.unregisterReceiver(receiver);
        return code;
    }

    @Test
    public void actionScreenReturnsTheIntervalCommandAndFiringItStartsTheMonitor() throws Exception {
        // A saved MAC and the feature flags, with only the last one on, are in place before the
        // edit screen opens.
        AppSettings.getInstance().setMacAddress(BandStandIn.MAC);
        AppSettings.getInstance().setFeatures(false, false, false, false, false, false, false, true);
        ActivityController<PluginActivity> controller = edit("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        PluginActivity activity = controller.get();
        // EDIT_SETTING opens the action screen.
        assertTrue(screen(activity) instanceof PluginActionFragment);
        assertEquals("Tasker plug-in", activity.getSupportActionBar().getSubtitle().toString());

        ListPreference monitor = screen(activity).findPreference(ListPreference.class, "heart_rate_monitor");
        String interval = activity.getString(R.string.plugin_action_option_enabled_specific_interval);
        // Picking the interval option returns false, so the value is not stored yet; a dialog asks
        // for the minutes.
        assertFalse(monitor.getOnPreferenceChangeListener().onPreferenceChange(monitor, interval));
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        // Under a quarter of a minute is refused: the dialog stays and nothing is returned.
        dialog.getInputEditText().setText("0.1");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.heart_rate_monitor_minutes_invalid_toast, "0.25"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        dialog.getInputEditText().setText("5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // A valid entry finishes the activity with RESULT_OK straight away, without a separate
        // save step.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The 5 minutes entered appear as 300 in the blurb, and firing the bundle gives back 5.0
        // minutes.
        assertEquals("HRM(1, 300)", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));

        // The automation app fires the stored bundle.
        HeartRateMonitorFeature feature = FeatureManager.getInstance().getHeartRateMonitorFeature();
        // The returned bundle is fired as is, exactly as the automation app would store it and
        // send it back.
        send(activity, new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .putExtra(BUNDLE, result.getBundleExtra(BUNDLE)), new Bundle[1]);
        assertTrue(feature.isEnabled());
        assertFalse(feature.isContinuous());
        assertEquals(5.0, feature.getMinutes(), 0.001);
    }

    @Test
    public void notificationEditorOpensAndBackLeavesTheEditScreenWithoutAResult() {
        PluginActivity activity = edit("com.twofortyfouram.locale.intent.action.EDIT_SETTING").get();
        Preference notification = screen(activity).findPreference(Preference.class, "custom_notification");
        notification.getOnPreferenceClickListener().onPreferenceClick(notification);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the custom notification entry replaces the action screen with the notification
        // editor.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof fragment.PluginNotificationFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof PluginActionFragment);
        // With nothing changed, the first back only goes back to the action screen; the second
        // back finishes with RESULT_CANCELED and no result intent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    /** Opens the custom notification's vibration screen from the action screen. */
    private static fragment.NotificationVibrationFragment openVibration(PluginActivity activity) {
        Preference notification = screen(activity).findPreference(Preference.class, "custom_notification");
        // Each click is followed by idling so that the fragment replacement finishes before the
        // next lookup.
        notification.getOnPreferenceClickListener().onPreferenceClick(notification);
        shadowOf(Looper.getMainLooper()).idle();
        Preference vibration = ((fragment.PluginNotificationFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreferenceByKey(Preference.class, "vibration");
        vibration.getOnPreferenceClickListener().onPreferenceClick(vibration);
        shadowOf(Looper.getMainLooper()).idle();
        return (fragment.NotificationVibrationFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void changedCustomNotificationIsReturnedFiresOnTheBandAndLoadsAgain() throws Exception {
        Activity main = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = HeartRateMonitorTest.connectHeartRateBand(main);
        PluginActivity activity = edit("com.twofortyfouram.locale.intent.action.EDIT_SETTING").get();
        fragment.NotificationVibrationFragment vibration = openVibration(activity);
        // The values go through the preferences' change listeners as strings, as typed input
        // would.
        for (String[] value : new String[][]{{"vibration_count", "5"}, {"vibration_length", "700"}}) {
            Preference number = vibration.findPreferenceByKey(Preference.class, value[0]);
            number.getOnPreferenceChangeListener().onPreferenceChange(number, value[1]);
        }
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After changes, the second back returns the custom notification with RESULT_OK, where the
        // unchanged editor only went back to the action screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Custom notification", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));

        send(main, new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").putExtra(BUNDLE, result.getBundleExtra(BUNDLE)), new Bundle[1]);
        // The write happens asynchronously, so the test waits until the band has recorded one.
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.writeCharacteristicUuid).isEmpty());
        byte[] write = band.getWrites(BandUuids.writeCharacteristicUuid).get(0);
        // Byte 2 holds the count; bytes 3 and 4 hold the length low byte first, so 700 is 188 | 2
        // << 8.
        assertEquals(5, write[2]);
        assertEquals(700, (write[3] & 0xff) | (write[4] & 0xff) << 8);

        // Opening the editor on the stored bundle shows that the values load back into the
        // preferences.
        vibration = openVibration(edit("com.twofortyfouram.locale.intent.action.EDIT_SETTING", result.getBundleExtra(BUNDLE)).get());
        assertEquals("5", vibration.findPreferenceByKey(android.preference.EditTextPreference.class, "vibration_count").getText());
        assertEquals("700", vibration.findPreferenceByKey(android.preference.EditTextPreference.class, "vibration_length").getText());
    }

    @Test
    public void heartRateEventReturnsItsVariableAndAReadingSatisfiesTheQuery() throws Exception {
        Activity main = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = HeartRateMonitorTest.connectHeartRateBand(main);

        PluginActivity activity = edit("com.twofortyfouram.locale.intent.action.EDIT_CONDITION").get();
        // EDIT_CONDITION opens the event screen instead of the action screen.
        assertTrue(screen(activity) instanceof PluginEventFragment);
        // Button mode: the gesture event is not offered.
        assertNull(screen(activity).findPreference(Preference.class, "gesture_performed"));
        Preference heartRate = screen(activity).findPreference(Preference.class, "heart_rate_measured");
        heartRate.getOnPreferenceClickListener().onPreferenceClick(heartRate);
        // Choosing an event finishes the activity straight away, with the condition bundle as the
        // result.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle condition = result.getBundleExtra(BUNDLE);
        assertEquals("%heart_rate", condition.getStringArray("variables")[0]);
        // Each relevant variable is given as its name and its description, separated by a newline.
        assertEquals("%heart_rate\n" + activity.getString(R.string.plugin_event_variable_heart_rate),
                result.getStringArrayExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES")[0]);

        // A reading from the band asks the automation app to query the condition.
        band.sendHeartRate(72);
        // Idling lets the reading go through the app and send its REQUEST_QUERY broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = null;
        // The last REQUEST_QUERY sent is kept; if none was sent, request stays null and the next
        // line fails.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents())
            if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(sent.getAction()))
                request = sent;
        // The pass-through data carries the reading under the variable name, as the string "72".
        Bundle data = request.getBundleExtra(PASS_THROUGH);
        assertEquals("72", data.getString("%heart_rate"));

        Bundle[] extras = new Bundle[1];
        // new Intent(query) copies the intent below, so the second send goes without the
        // pass-through data.
        Intent query = new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION").putExtra(BUNDLE, condition);
        // With the reading passed through, the receiver sets result code 16 and returns the
        // variable; without it, the code is 17.
        assertEquals(16, send(activity, new Intent(query).putExtra(PASS_THROUGH, data), extras)[0]);
        assertEquals("72", extras[0].getBundle("net.dinglisch.android.tasker.extras.VARIABLES").getString("%heart_rate"));
        assertEquals(17, send(activity, query, extras)[0]);
    }

    @Test
    public void firingAVibrationWritesItToTheBand() throws Exception {
        Activity main = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = HeartRateMonitorTest.connectHeartRateBand(main);
        // The action bundle is built directly, without the edit screen, holding only a command
        // string.
        Bundle vibration = new Bundle();
        vibration.putString("command", "VM(1)");
        send(main, new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").putExtra(BUNDLE, vibration), new Bundle[1]);
        BandConnectionTest.await(band, () -> !band.getWrites(BandUuids.controlCharacteristicUuid).isEmpty());
        // The vibration command goes to the control characteristic, and the test checks only the
        // first byte of the first write.
        assertEquals(8, band.getWrites(BandUuids.controlCharacteristicUuid).get(0)[0]);
    }
}
