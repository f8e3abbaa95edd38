/*
 * Robolectric tests of the home-screen widget. Each test creates a widget on the shadow
 * AppWidgetManager, opens WidgetConfigurationActivity with that widget id, works the text_mode
 * list and presses Back, then reads the stored mode from AppSettings. The first test also connects
 * a band and waits for the widget's text view to show the battery. The second sets the static
 * premium field of billing.Purchases and resets it to false in a finally block, so later tests
 * start unpaid again.
 */
package cz.fendezo.mibandtools.widgetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.TextView;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import fragment.WidgetSettingsFragment;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Passes the widget id in the extra that AppWidgetManager defines and runs the activity
     * through setup. It then idles the main looper so work posted during setup has run before
     * callers look up the settings fragment.
     */
    private static ActivityController<WidgetConfigurationActivity> configure(int widgetId) {
        ActivityController<WidgetConfigurationActivity> controller = Robolectric.buildActivity(WidgetConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Expects a WidgetSettingsFragment in android.R.id.content; the cast fails if any other
     * fragment holds that container.
     */
    private static ListPreference textMode(ActivityController<WidgetConfigurationActivity> controller) {
        return ((WidgetSettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreferenceByKey(ListPreference.class, "text_mode");
    }

    @Test
    public void theWidgetShowsTheBandsBatteryInTheConfiguredMode() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int widgetId = widgets.createWidget(MiBandToolsWidget.class, R.layout.widget_layout);

        // Unpaid, the text offers only the basic modes; so it does when the screen is made again (as on a turn).
        ActivityController<WidgetConfigurationActivity> controller = configure(widgetId).recreate();
        ListPreference mode = textMode(controller);
        assertFalse(Arrays.asList(mode.getEntries()).contains("Heart rate"));
        // Calls the listener directly instead of setValue, so only the listener's handling is
        // exercised. The Back press then stores the choice, which the test expects as 2 for
        // Battery.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "Battery");
        controller.get().onBackPressed();
        assertEquals(2, AppSettings.getInstance().getWidgetSettings(widgetId).getTextMode());

        BandStandIn band = BandConnectionTest.connect(activity, new Preference(activity));
        // Polls until the widget text reads exactly "64 %", the level the test expects from the
        // connected band.
        BandConnectionTest.await(band, () -> "64 %".equals(((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString()));
    }

    @Test
    public void heartRateModesNeedPremiumAndFallBackWithout() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        int widgetId = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(MiBandToolsWidget.class, R.layout.widget_layout);
        widget.WidgetSettings settings = AppSettings.getInstance().getWidgetSettings(widgetId);
        // Writes mode 3 straight into storage, bypassing the screen. The test then checks what an
        // unpaid screen does with it: it shows Daily steps, and Back saves 1.
        settings.setTextMode(3);
        AppSettings.getInstance().saveWidgetSettings(settings);

        ActivityController<WidgetConfigurationActivity> controller = configure(widgetId);
        assertEquals("Daily steps", textMode(controller).getValue());
        controller.get().onBackPressed();
        assertEquals(1, AppSettings.getInstance().getWidgetSettings(widgetId).getTextMode());

        // Bought (set by the test alone), the heart-rate modes are offered.
        ReflectionHelpers.setStaticField(billing.Purchases.class, "premium", true);
        // The reset sits in finally because the static field would otherwise stay true for every
        // later test in the same run whenever this assertion fails.
        try {
            assertTrue(Arrays.asList(textMode(configure(widgetId)).getEntries()).contains("Heart rate"));
        } finally {
            ReflectionHelpers.setStaticField(billing.Purchases.class, "premium", false);
        }
    }
}
