package helper;

import android.app.Activity;

import cz.fendezo.mibandtools.R;

import collection.OrderedMap;
import util.TextUtil;

/**
 * Helper class for determining plugin titles based on calling package
 */
public class PluginTitles {

    /**
     * Gets the plugin title based on the plugin host which is calling this activity, or on the breadcrumb it passed.
     */
    public static String getPluginTitle(Activity activity) {
        // A null activity yields an empty title rather than throwing.
        if (activity == null)
            return "";

        OrderedMap<String, String> pluginNames = new OrderedMap<>();

        pluginNames.put("ch.gridvision.ppam.androidautomagic", "Automagic");
        pluginNames.put("com.llamalab.automate", "Automate");
        pluginNames.put("com.twofortyfouram.locale", "Locale");
        pluginNames.put("com.arlosoft.macrodroid", "MacroDroid");
        pluginNames.put("net.dinglisch.android.taskerm", "Tasker");

        // Calling activity is only set when started for a result; a known host wins over the
        // breadcrumb.
        if (activity.getCallingActivity() != null && pluginNames.containsKey(activity.getCallingActivity().getPackageName()))
            return activity.getString(R.string.title_plugin, pluginNames.get(activity.getCallingActivity().getPackageName()));

        // Breadcrumb is used only when present and non-empty.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB")
                && TextUtil.isNotEmpty(activity.getIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB")))
            return activity.getString(R.string.title_plugin, activity.getIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB"));

        // No host name found, so format with an empty name and trim leftover whitespace.
        return activity.getString(R.string.title_plugin, "").trim();
    }
}
