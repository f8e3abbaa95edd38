package cz.fendezo.mibandtools.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.fendezo.mibandtools.service.MiBandManagerService;
import features.HeartRateMonitorFeature;
import manager.FeatureManager;
import profile.Profile;
import settings.AppSettings;
import tasker.MiBandToolsPlugin;

/**
 * Takes an automation app's broadcasts: FIRE_SETTING runs the stored action's command,
 * QUERY_CONDITION asks whether an event's variable came (MiBandToolsPlugin.handleQuery).
 */
public class PluginReceiver extends BroadcastReceiver {

    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    public static final String ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";

    private static final Pattern COMMAND = Pattern.compile("([A-Z]+)\\((.*)\\)");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_QUERY_CONDITION.equals(intent.getAction())) {
            MiBandToolsPlugin.handleQuery(this, intent);
        } else if (ACTION_FIRE_SETTING.equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra(PluginActivity.EXTRA_BUNDLE);
            if (bundle != null && bundle.getString(PluginActivity.EXTRA_COMMAND) != null)
                run(context, bundle.getString(PluginActivity.EXTRA_COMMAND));
        }
    }

    /** Runs a command of the action screen: HRM(..), HR(), RECONNECT(1) or ABP(profileId). */
    static void run(Context context, String command) {
        Matcher matcher = COMMAND.matcher(command.trim());
        if (!matcher.matches())
            return;
        String[] args = matcher.group(2).split(",\\s*");
        HeartRateMonitorFeature monitor = FeatureManager.getInstance().getHeartRateMonitorFeature();
        switch (matcher.group(1)) {
            case "HRM":
                // 0 off, 1 at its interval (or the given seconds), 2 continuous
                if (args.length > 1)
                    monitor.setMinutes(Integer.parseInt(args[1]) / 60d);
                monitor.setContinuous("2".equals(args[0]));
                monitor.setEnabled(context, !"0".equals(args[0]), false);
                break;
            case "HR":
                MiBandManagerService.sendCommand(new Intent("read").putExtra("heart_rate", true));
                break;
            case "RECONNECT":
                MiBandManagerService.sendCommand("reset_connection");
                break;
            case "ABP":
                for (Profile profile : AppSettings.getInstance().getButtonProfileManager().getButtonProfiles())
                    if (profile.getId().equals(matcher.group(2)))
                        AppSettings.getInstance().getButtonProfileManager().setActiveButtonProfile(profile.getName());
                AppSettings.getInstance().save();
                break;
        }
    }
}
