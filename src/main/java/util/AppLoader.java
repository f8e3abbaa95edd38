package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import filter.BaseFilter;
import filter.NotificationFilter;
import model.AppFilter;

/** Loads the installed apps that the app picker offers. */
public class AppLoader {

    /**
     * The installed apps without a rule yet, by name; system apps without a launcher entry only
     * with showAll. With withAnyApp, "any other app" comes first unless it has a rule.
     */
    public static List<AppFilter> loadApps(Context context, List<NotificationFilter> rules, boolean withAnyApp, boolean showAll) {
        List<String> taken = new ArrayList<>();
        for (NotificationFilter rule : rules)
            taken.add(rule.getPackageName());
        PackageManager manager = context.getPackageManager();
        List<AppFilter> apps = new ArrayList<>();
        for (ApplicationInfo info : manager.getInstalledApplications(0)) {
            if (taken.contains(info.packageName) || info.packageName.equals(context.getPackageName()))
                continue;
            if (!showAll && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && manager.getLaunchIntentForPackage(info.packageName) == null)
                continue;
            apps.add(new AppFilter(info.packageName, String.valueOf(manager.getApplicationLabel(info))));
        }
        Collections.sort(apps, new Comparator<AppFilter>() {
            @Override
            public int compare(AppFilter a, AppFilter b) {
                return a.getApplicationName().compareToIgnoreCase(b.getApplicationName());
            }
        });
        if (withAnyApp && !taken.contains(BaseFilter.ANY_APP))
            apps.add(0, new AppFilter(BaseFilter.ANY_APP, ""));
        return apps;
    }
}
