/*
 * Dispatches an automation app's broadcasts. A fire request reads the bundle PluginActivity stored
 * and runs its command text if there is one; otherwise it decodes the JSON notification and sends
 * it. Command text is parsed as NAME(args) by one regex. Each name is mapped onto the heart-rate
 * monitor feature, a manager service command or the button profile settings.
 */
package cz.fendezo.mibandtools.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import cz.fendezo.mibandtools.service.MiBandNotificationService;
import features.HeartRateMonitorFeature;
import features.VibrationPattern;
import manager.FeatureManager;
import plugin.PluginAction;
import profile.Profile;
import settings.AppSettings;
import tasker.MiBandToolsPlugin;
import util.AddressFilter;

/**
 * Takes an automation app's broadcasts: FIRE_SETTING runs the stored action's command,
 * QUERY_CONDITION asks whether an event's variable came (MiBandToolsPlugin.handleQuery).
 */
public class PluginReceiver extends BroadcastReceiver {

    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";

    /**
     * Group 1 is the upper-case name and group 2 everything inside the outer parentheses; because
     * .* is greedy, "ABP(a(b))" gives group 2 "a(b)".
     */
    private static final Pattern COMMAND = Pattern.compile("([A-Z]+)\\((.*)\\)");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_QUERY_CONDITION.equals(intent.getAction())) {
            MiBandToolsPlugin.handleQuery(this, intent);
        } else if (ACTION_FIRE_SETTING.equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra(PluginActivity.EXTRA_BUNDLE);
            // A command wins over a notification; a missing bundle, or one with neither key, does
            // nothing.
            if (bundle != null && bundle.getString(PluginActivity.EXTRA_COMMAND) != null)
                run(context, bundle.getString(PluginActivity.EXTRA_COMMAND));
            else if (bundle != null && bundle.getString(PluginActivity.EXTRA_NOTIFICATION) != null)
                notify(context, new Gson().fromJson(bundle.getString(PluginActivity.EXTRA_NOTIFICATION), PluginAction.class));
        }
    }

    /** Sends the action's custom notification to the band, as a notification rule's goes. */
    static void notify(Context context, PluginAction action) {
        // Variables in the text format are filled from the action's attributes first, and only the
        // filled text goes through the notification service's cleanText.
        String text = MiBandNotificationService.cleanText(AddressFilter.replaceVariables(action.getTextFormat(), action.getAttributes(context)));
        action.toSettings().withPattern(action.getPattern()).withText(text).send();
    }

    /** Runs a command of the action screen: HRM(..), HR(), VM(..), RECONNECT(1) or ABP(profileId). */
    static void run(Context context, String command) {
        // Surrounding whitespace is trimmed; text not of the NAME(args) form is dropped without
        // any effect.
        Matcher matcher = COMMAND.matcher(command.trim());
        if (!matcher.matches())
            return;
        // Splits on commas followed by optional spaces, so "1, 300" gives ["1", "300"]; empty
        // parentheses give [""], so args[0] is always there.
        String[] args = matcher.group(2).split(",\\s*");
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        switch (matcher.group(1)) {
            case "HRM":
                // 0 off, 1 at its interval (or the given seconds), 2 continuous
                if (args.length > 1)
                    monitor.setMinutes(Integer.parseInt(args[1]) / 60d);
                // A second argument in seconds was turned into minutes above (300 gives 5.0); any
                // first argument but "0" enables the monitor, and only "2" makes it continuous.
                monitor.setContinuous("2".equals(args[0]));
                monitor.setEnabled(context, !"0".equals(args[0]), false);
                break;
            case "HR":
                // Only sends a "read" intent with the heart_rate extra to the manager service; no
                // value comes back here.
                MiBandManagerService.sendCommand(new Intent("read").putExtra("heart_rate", true));
                break;
            case "VM":
                // 1 a short buzz, 2 (top priority) a long one, 0 none
                if (!"0".equals(args[0]))
                    MiBandManagerService.sendCommand(new Intent("write")
                            .putExtra("characteristic", BandUuids.controlCharacteristicUuid.toString())
                            .putExtra("payload", ("2".equals(args[0]) ? new VibrationPattern().longVibration() : new VibrationPattern().shortVibration()).toCommand()));
                break;
            case "RECONNECT":
                // The argument inside the parentheses is not read.
                MiBandManagerService.sendCommand("reset_connection");
                break;
            case "ABP":
                // Group 2 is compared whole with each profile id, so "ABP(a, b)" looks for the id
                // "a, b"; a matching profile is activated by its name.
                for (Profile profile : AppSettings.getInstance().getButtonProfileManager().getButtonProfiles())
                    if (profile.getId().equals(matcher.group(2)))
                        AppSettings.getInstance().getButtonProfileManager().setActiveButtonProfile(profile.getName());
                // Saves even when no profile matched.
                AppSettings.getInstance().save();
                break;
        }
    }
}
