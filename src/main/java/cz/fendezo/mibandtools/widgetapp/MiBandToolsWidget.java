/*
 * Keeps the band's latest values in the private "widget" preferences and draws them on every
 * placed widget. updateWidget stores the values and calls refresh, which runs onUpdate over all
 * widget ids. onUpdate reads each widget's WidgetSettings for its two text modes, colours and
 * background, and text turns a mode into the formatted stored value.
 */
package cz.fendezo.mibandtools.widgetapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import model.HeartRateZone;
import settings.AppSettings;
import widget.WidgetSettings;

/**
 * The home-screen widget: it shows the band's values that updateWidget gets, each widget in the
 * modes and colours of its widget.WidgetSettings.
 */
public class MiBandToolsWidget extends AppWidgetProvider {

    /**
     * The position of a value among updateWidget's arguments picks its key: steps, distance,
     * calories, battery, heart rate.
     */
    private static final String[] KEYS = {"steps", "distance", "calories", "battery", "heart_rate"};

    /** Stores the values (a null value keeps the one shown) and shows them on every widget. */
    public static void updateWidget(Context context, String... values) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        // Values past the five keys are ignored and null ones are skipped, so
        // updateWidget(context, null, null, null, "80") changes only the battery.
        for (int i = 0; i < values.length && i < KEYS.length; i++)
            if (values[i] != null)
                editor.putString(KEYS[i], values[i]);
        // apply updates the in-memory preferences at once, so refresh below already reads the new
        // values.
        editor.apply();
        refresh(context);
    }

    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A fresh provider instance is enough, since onUpdate uses only its arguments.
        new MiBandToolsWidget().onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, MiBandToolsWidget.class)));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        SharedPreferences values = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
        for (int widgetId : widgetIds) {
            WidgetSettings settings = AppSettings.getInstance().getWidgetSettings(widgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setTextViewText(R.id.widget_text, text(context, values, settings.getTextMode()));
            views.setTextViewText(R.id.widget_subtext, text(context, values, settings.getSubtextMode()));
            views.setTextColor(R.id.widget_text, settings.getTextColor());
            views.setTextColor(R.id.widget_subtext, settings.getTextColor());
            views.setInt(R.id.widget_outer, "setColorFilter", settings.getOuterColor());
            views.setInt(R.id.widget_inner, "setColorFilter", settings.getInnerColor());
            // The transparency is in percent: 70 leaves 30 % of the colour.
            int alpha = settings.isOuterBackgroundFill() ? 255 * (100 - settings.getOuterBackgroundTransparency()) / 100 : 0;
            // The colour's own alpha is dropped and replaced. Transparency 70 gives 255 × 30 / 100
            // = 76 in integer division, and background fill off gives alpha 0.
            views.setInt(R.id.widget_background, "setBackgroundColor", (alpha << 24) | (settings.getOuterBackgroundColor() & 0xFFFFFF));
            views.setOnClickPendingIntent(R.id.widget_background, PendingIntent.getActivity(context, 0,
                    new Intent(context, MiBandToolsActivity.class), PendingIntent.FLAG_IMMUTABLE));
            manager.updateAppWidget(widgetId, views);
        }
    }

    /** The text of a mode (the order of WidgetSettings.MODES_WITH_NONE); "--" before the band sent it. */
    private static String text(Context context, SharedPreferences values, int mode) {
        // Mode 1 is steps, 2 battery, 3 and 4 heart rate, 5 and 6 distance, and 7 calories; mode 0
        // shows nothing.
        String key = mode == 0 ? null : new String[]{"steps", "battery", "heart_rate", "heart_rate", "distance", "distance", "calories"}[mode - 1];
        if (key == null)
            return "";
        String value = values.getString(key, null);
        if (value == null)
            return "--";
        switch (mode) {
            case 2:
                return value + " %";
            case 4:
                return HeartRateZone.getHeartRatePercent(context, Integer.parseInt(value)) + " %";
            case 5:
                // The distance is divided as metres: "2345" gives 2.35 km, and 2345 / 1609.344
                // gives 1.46 mi. The decimal separator follows the default locale, and these modes
                // and mode 4 need an integer string for parseInt.
                return String.format("%.2f km", Integer.parseInt(value) / 1000.0);
            case 6:
                return String.format("%.2f mi", Integer.parseInt(value) / 1609.344);
            default:
                return value;
        }
    }
}
