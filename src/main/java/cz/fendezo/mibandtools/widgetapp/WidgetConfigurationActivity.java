package cz.fendezo.mibandtools.widgetapp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fragment.WidgetSettingsFragment;
import settings.AppSettings;
import widget.WidgetSettings;

/**
 * The widget's configuration, which the launcher opens when a widget is added, and Settings for
 * the first widget placed; leaving it saves the settings and shows them on the widget.
 */
public class WidgetConfigurationActivity extends AppCompatActivity {

    private int widgetId;
    private WidgetSettings settings;
    private WidgetSettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings fragment is always made anew below from the stored settings, so none is
        // restored: it has no constructor without them.
        super.onCreate(null);
        int[] placed = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, MiBandToolsWidget.class));
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, placed.length > 0 ? placed[0] : AppWidgetManager.INVALID_APPWIDGET_ID);
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        settings = AppSettings.getInstance().getWidgetSettings(widgetId);
        fragment = new WidgetSettingsFragment(settings);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        fragment.savePreferences();
        AppSettings.getInstance().saveWidgetSettings(settings);
        MiBandToolsWidget.refresh(this);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }
}
