package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import features.HeartRateMonitorFeature;
import model.Alarm;
import serialization.SerializedField;
import utils.DateUtils;

/**
 * The app's settings store, kept in SharedPreferences. Setters write at once; save() writes what
 * callers changed in place, such as the alarms.
 */
public class AppSettings {

    private static AppSettings instance;

    /** Stores each field under the name its SerializedField gives. */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            SerializedField name = field.getAnnotation(SerializedField.class);
            return name != null ? name.value() : field.getName();
        }
    }).create();

    private final Context context;
    protected final SharedPreferences preferences;
    private List<Alarm> alarms;
    private List<CallRejectSettings> contactNotifications;
    private HeartRateMonitorFeature heartRateMonitorFeature;
    private List<filter.NotificationFilter> notifications;
    private tasker.MiBandToolsPlugin plugin;

    protected AppSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The store of the running application; built again when the application changes. */
    public static synchronized AppSettings getInstance() {
        Context context = MiBandToolsApplication.getContext();
        if (instance == null || instance.context != context)
            instance = new AppSettings(context);
        return instance;
    }

    /** Writes the values that callers changed in place (setters write theirs at once). */
    public void save() {
        if (alarms != null)
            preferences.edit().putString("alarms", GSON.toJson(alarms)).apply();
        if (contactNotifications != null)
            preferences.edit().putString("contact_notifications", GSON.toJson(contactNotifications)).apply();
        if (heartRateMonitorFeature != null)
            preferences.edit().putString("heart_rate_monitor", GSON.toJson(heartRateMonitorFeature)).apply();
        if (buttonProfiles != null)
            preferences.edit().putString("buttonProfileManager", GSON.toJson(buttonProfiles)).apply();
        if (notifications != null)
            preferences.edit().putString("notifications", GSON.toJson(notifications)).apply();
        if (plugin != null)
            preferences.edit().putString("plugin", GSON.toJson(plugin)).apply();
        saveBand();
    }

    /** The heart-rate monitor's options; changed in place and written by save(). */
    public HeartRateMonitorFeature getHeartRateMonitorFeature() {
        if (heartRateMonitorFeature == null)
            heartRateMonitorFeature = GSON.fromJson(preferences.getString("heart_rate_monitor", "{}"), HeartRateMonitorFeature.class);
        return heartRateMonitorFeature;
    }

    // The heart-rate dashboard's view of the monitor's options

    public int getDashboardCards() {
        return getHeartRateMonitorFeature().getDashboardCharts();
    }

    public boolean isCardEnabled(int card) {
        return getHeartRateMonitorFeature().isDashboardChartEnabled(card);
    }

    /** The chart cards show their summary (min, average, max). */
    public boolean isChartOptionEnabled() {
        return getHeartRateMonitorFeature().isChartSummary();
    }

    /** The charts' zones stand on the maximum heart rate. */
    public int getChartStyle() {
        return getHeartRateMonitorFeature().getMaximumRate();
    }

    public boolean isContinuousMonitoring() {
        return getHeartRateMonitorFeature().isEnabled();
    }

    /** The running monitor measures every 15 s, so a reading comes without asking. */
    public boolean isMonitoringActive() {
        return getHeartRateMonitorFeature().isContinuous();
    }

    public void setContinuousMonitoring(Context context, boolean enabled, boolean showMessage) {
        getHeartRateMonitorFeature().setEnabled(context, enabled, showMessage);
    }

    // Alarms

    /** The saved alarms; the list is changed in place and written by save(). */
    public List<Alarm> getAlarms() {
        if (alarms == null) {
            alarms = GSON.fromJson(preferences.getString("alarms", "[]"), new TypeToken<ArrayList<Alarm>>() {
            }.getType());
        }
        return alarms;
    }

    public Alarm getAlarm(String id) {
        for (Alarm alarm : getAlarms())
            if (alarm.getId().equals(id))
                return alarm;
        return null;
    }

    /** Adds the alarm unless it is saved already, then saves. */
    public void saveAlarm(Alarm alarm) {
        if (!getAlarms().contains(alarm))
            getAlarms().add(alarm);
        save();
    }

    /** Whether a new alarm starts out enabled. */
    public boolean getDefaultEnabled() {
        return preferences.getBoolean("alarm_default_enabled", true);
    }

    /** Whether the alarm list shows each alarm's colour dot. */
    public boolean showIcon() {
        return preferences.getBoolean("alarm_show_icon", true);
    }

    /** Whether the alarm list shows each alarm's icon in a circle. */
    public boolean showCircle() {
        return preferences.getBoolean("alarm_show_circle", true);
    }

    public void setLastTimerMinutes(int minutes) {
        preferences.edit().putInt("last_timer_minutes", minutes).apply();
    }

    /** Whether the band's button stops a ringing alarm. */
    public boolean isAlarmButtonEnabled() {
        return preferences.getBoolean("alarm_button", true);
    }

    /** Start of the default window that interval alarms ring in, as a local time of day. */
    public long getWindowStart() {
        return preferences.getLong("alarm_window_start", DateUtils.toTimeOfDayOnEpoch(DateUtils.hoursMinutesToMillis(8, 0)));
    }

    /** End of the default window that interval alarms ring in, as a local time of day. */
    public long getWindowEnd() {
        return preferences.getLong("alarm_window_end", DateUtils.toTimeOfDayOnEpoch(DateUtils.hoursMinutesToMillis(22, 0)));
    }

    // Calls

    /** The call notification rules of contacts, groups and all incoming calls; written by save(). */
    public List<CallRejectSettings> getContactNotifications() {
        if (contactNotifications == null) {
            contactNotifications = GSON.fromJson(preferences.getString("contact_notifications", "[]"),
                    new TypeToken<ArrayList<CallRejectSettings>>() {
                    }.getType());
        }
        return contactNotifications;
    }

    /** Adds the rule unless one of its id is saved already, then saves. */
    public void add(CallRejectSettings notification) {
        if (!getContactNotifications().contains(notification))
            getContactNotifications().add(notification);
        save();
    }

    /** The band text of a call, with $contact, $initials and $number: the contact format. */
    public String getCallTitle() {
        return getContactTextFormat();
    }

    /** Whether the band tells of a call that was let through. */
    public boolean isRejectEnabled() {
        return preferences.getBoolean("call_reject_notify", false);
    }

    /** Minutes within which a second call of a number gets through, 0 for off. */
    public int getDefaultAllowEmergency() {
        return preferences.getInt("call_allow_emergency", 0);
    }

    /** Whether the contacts list shows each rule's colour dot and vibration icon. */
    public boolean isShowContactColor() {
        return preferences.getBoolean("contact_show_color", true);
    }

    public boolean isShowContactIcon() {
        return preferences.getBoolean("contact_show_icon", true);
    }

    // Look

    /** Name of the colour theme (theme.ColorThemes); "default" keeps the app's own. */
    public String getThemeColor() {
        return preferences.getString("theme_color", "default");
    }

    public void setThemeKey(String key) {
        preferences.edit().putString("theme_color", key).apply();
    }

    public void apply() {
        save();
    }

    // Home-screen widgets

    private List<widget.WidgetSettings> widgets;

    private List<widget.WidgetSettings> getWidgets() {
        if (widgets == null)
            widgets = GSON.fromJson(preferences.getString("widgets", "[]"), new TypeToken<ArrayList<widget.WidgetSettings>>() {
            }.getType());
        return widgets;
    }

    /** The saved settings of the widget, or its defaults. */
    public widget.WidgetSettings getWidgetSettings(int widgetId) {
        for (widget.WidgetSettings settings : getWidgets())
            if (settings.getWidgetId() == widgetId)
                return settings;
        return new widget.WidgetSettings(widgetId);
    }

    public void saveWidgetSettings(widget.WidgetSettings settings) {
        getWidgets().remove(settings);
        getWidgets().add(settings);
        preferences.edit().putString("widgets", GSON.toJson(widgets)).apply();
    }

    /** Whether the app may ask for a rating. */
    public boolean isRatingEnabled() {
        return preferences.getBoolean("rating_enabled", true);
    }

    /** Whether the rating is still to be asked for (the prompt is offered once). */
    public boolean isFirstRun() {
        return preferences.getBoolean("rating_first_run", true);
    }

    /** Code of the language the app is shown in; empty follows the device. */
    public String getLanguage() {
        return preferences.getString("language", "");
    }

    public void setLanguage(String code) {
        preferences.edit().putString("language", code).apply();
    }

    /** The band gets its font again, in the new language. */
    public void resetBand() {
        preferences.edit().putBoolean("font_uploaded", false).apply();
    }

    /** Whether the band follows the phone's language by itself. */
    public boolean getAutomaticLanguage() {
        return preferences.getBoolean("automatic_language", true);
    }

    public void setAutomatic(boolean automatic) {
        preferences.edit().putBoolean("automatic_language", automatic).apply();
    }

    // Band

    private notifier.LowBatteryNotifier lowBatteryNotifier;

    private String band(String key) {
        return preferences.getString(key, null);
    }

    private void setBand(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getMacAddress() {
        return preferences.getString("mac_address", "");
    }

    public void setMacAddress(String mac) {
        setBand("mac_address", mac);
    }

    public boolean isAddressSet() {
        return android.bluetooth.BluetoothAdapter.checkBluetoothAddress(getMacAddress());
    }

    /** The band's name, kept where DeviceConfig reads the band model from. */
    public String getDeviceName() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(resources.DeviceConfig.DEVICE_NAME, "");
    }

    public void setDeviceName(String name) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString(resources.DeviceConfig.DEVICE_NAME, name).apply();
    }

    /** Forgets what the last band told about itself. */
    public void clearDeviceData() {
        setDeviceName(null);
        setFeatures(false, false, false, false, false, false, false, false);
        setVersion(null);
        setFirmwareHr(null);
    }

    public void setDeviceInfo(String id, String name, String model, String serial, String software, String hardwareRevision, String manufacturer, String profile) {
        setBand("device_id", id);
        setDeviceName(name);
        setBand("device_model", model);
        setBand("device_serial", serial);
        setBand("device_software", software);
        setBand("device_hardware", hardwareRevision);
        setBand("device_manufacturer", manufacturer);
        setBand("device_profile", profile);
    }

    public boolean isFirmwareVersionShown() {
        return preferences.getBoolean("show_firmware_version", true);
    }

    public boolean isHardwareVersionShown() {
        return preferences.getBoolean("show_hardware_version", true);
    }

    public String getFirmwareVersion() {
        return band("firmware_version");
    }

    public void setFirmwareVersion(String version) {
        setBand("firmware_version", version);
    }

    /** The firmware version, as the feature checks name it. */
    public void setVersion(String version) {
        setFirmwareVersion(version);
    }

    public void setFirmwareHr(String version) {
        setBand("firmware_hr", version);
    }

    public String getHardwareVersion() {
        return band("hardware_version");
    }

    public void setHardwareVersion(String version) {
        setBand("hardware_version", version);
    }

    public boolean isFirmwareReady() {
        return getFirmwareVersion() != null && !getFirmwareVersion().isEmpty();
    }

    private static final String[] FEATURES = {"feature_display", "feature_language", "feature_menu", "feature_product", "feature_time", "feature_sleep", "feature_switch", "feature_device_info"};

    /** The band's feature flags, as the firmware and hardware type tell them. */
    public void setFeatures(boolean... flags) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < FEATURES.length; i++)
            editor.putBoolean(FEATURES[i], i < flags.length && flags[i]);
        editor.apply();
    }

    public boolean supportsDisplay() {
        return preferences.getBoolean(FEATURES[0], false);
    }

    public boolean supportsLanguage() {
        return preferences.getBoolean(FEATURES[1], false);
    }

    public boolean supportsMenu() {
        return preferences.getBoolean(FEATURES[2], false);
    }

    public boolean supportsProduct() {
        return preferences.getBoolean(FEATURES[3], false);
    }

    public boolean supportsTime() {
        return preferences.getBoolean(FEATURES[4], false);
    }

    public boolean supportsSleep() {
        return preferences.getBoolean(FEATURES[5], false);
    }

    public boolean supportsSwitch() {
        return preferences.getBoolean(FEATURES[6], false);
    }

    public boolean supportsDeviceInfo() {
        return preferences.getBoolean(FEATURES[7], false);
    }

    /** Bands with the device-info feature also have the event (button) and heart-rate services. */
    public boolean supportsEvent() {
        return supportsDeviceInfo();
    }

    public boolean supportsHeartRate() {
        return supportsDeviceInfo();
    }

    public int getBatteryLevel() {
        return preferences.getInt("battery_level", 0);
    }

    public void setBatteryLevel(int level) {
        preferences.edit().putInt("battery_level", level).apply();
    }

    public void setBatteryCycles(int cycles) {
        preferences.edit().putInt("battery_cycles", cycles).apply();
    }

    public void setBatteryStatus(int status) {
        preferences.edit().putInt("battery_status", status).apply();
    }

    public void setLastChargeDate(java.util.Date date) {
        preferences.edit().putLong("battery_last_charge", date == null ? 0 : date.getTime()).apply();
    }

    public boolean isCharging() {
        return preferences.getBoolean("battery_charging", false);
    }

    public void setCharging(boolean charging) {
        preferences.edit().putBoolean("battery_charging", charging).apply();
    }

    /** The band state (battery and charging) is kept here. */
    public AppSettings getBandState() {
        return this;
    }

    public notifier.ChargingNotifier getChargeMonitor() {
        return new notifier.ChargingNotifier();
    }

    public synchronized notifier.LowBatteryNotifier getLowBatteryNotifier() {
        if (lowBatteryNotifier == null) {
            lowBatteryNotifier = new notifier.LowBatteryNotifier();
            lowBatteryNotifier.setEnabled(preferences.getBoolean("low_battery_enabled", false));
            lowBatteryNotifier.setThreshold(preferences.getInt("low_battery_threshold", 10));
            lowBatteryNotifier.setLastCharged(preferences.getLong("low_battery_last_charged", -1));
        }
        return lowBatteryNotifier;
    }

    private void saveBand() {
        if (lowBatteryNotifier != null)
            preferences.edit().putBoolean("low_battery_enabled", lowBatteryNotifier.isEnabledFlag())
                    .putInt("low_battery_threshold", lowBatteryNotifier.getThreshold())
                    .putLong("low_battery_last_charged", lowBatteryNotifier.getLastCharged()).apply();
    }

    public boolean isFontUploadEnabled() {
        return preferences.getBoolean("font_upload", false);
    }

    public boolean isFontUploaded() {
        return preferences.getBoolean("font_uploaded", false);
    }

    public void setFontUploaded() {
        preferences.edit().putBoolean("font_uploaded", true).apply();
    }

    /** The band user profile (the bytes written to the band), null when none. */
    public byte[] getUser() {
        String user = band("user_profile");
        return user == null ? null : android.util.Base64.decode(user, android.util.Base64.NO_WRAP);
    }

    public void setUserProfile(byte[] user) {
        setBand("user_profile", user == null ? null : android.util.Base64.encodeToString(user, android.util.Base64.NO_WRAP));
    }

    public boolean isRegistered() {
        return getUser() != null;
    }

    /** Whether the user profile is written to the band on connect. */
    public boolean isEnabled() {
        return preferences.getBoolean("user_profile_enabled", true);
    }

    public String getKey() {
        return band("auth_key");
    }

    public void setKey(String key) {
        setBand("auth_key", key);
    }

    public boolean isKeySet() {
        return getKey() != null && !getKey().isEmpty();
    }

    /** A band with an auth key set takes the auth protocol. */
    public boolean isSupported() {
        return isKeySet();
    }

    /** The auth key as the 16 bytes sent to the band, null when none is set. */
    public byte[] getAccessToken() {
        String key = getKey();
        if (key == null || key.length() != 32)
            return null;
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++)
            bytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** Where the download of the band's data stopped: an index or a time, -1 for from the start. */
    public class SyncMarker {
        private final String key;

        SyncMarker(String key) {
            this.key = key;
        }

        public void setLastIndex(int index) {
            preferences.edit().putLong(key, index).apply();
        }

        public void setLastTimestamp(long timestamp) {
            preferences.edit().putLong(key, timestamp).apply();
        }
    }

    public SyncMarker getActivitySync() {
        return new SyncMarker("activity_sync_index");
    }

    public SyncMarker getDataSync() {
        return new SyncMarker("data_sync_timestamp");
    }

    /** When the band auto-detect last searched, 0 for never. */
    public long getLastDetectTime() {
        return preferences.getLong("last_detect_time", 0);
    }

    public void setLastDetectTime(long time) {
        preferences.edit().putLong("last_detect_time", time).apply();
    }

    /** A band search is due: the auto-detect runs again when the app is next opened. */
    public void setSearchPending() {
        preferences.edit().putBoolean("search_pending", true).apply();
    }

    public void commit() {
        save();
    }

    // Watch faces

    /** The watch-face server's address; the start command and the tests point it at the local stand-in. */
    public String getServerUrl() {
        return preferences.getString("server_url", "http://watchfaces.example");
    }

    public void setServerUrl(String url) {
        preferences.edit().putString("server_url", url).apply();
    }

    /** The app's API server (the band's weather); the tests point it at the local stand-in. */
    public String getApiUrl() {
        return preferences.getString("api_url", "https://api.sampleapp.example");
    }

    public void setApiUrl(String url) {
        preferences.edit().putString("api_url", url).apply();
    }

    /** Signed in to the watch-face server: installs and favourites need it. */
    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }

    /** Installed watch faces become favourites. */
    public boolean isAutomaticFavorites() {
        return preferences.getBoolean("automatic_favorites", true);
    }

    public void setAutomaticFavorites(boolean automatic) {
        preferences.edit().putBoolean("automatic_favorites", automatic).apply();
    }

    /** The favourites list applies the filter too. */
    public boolean isFilterFavorites() {
        return preferences.getBoolean("filter_favorites", false);
    }

    public void setFilterFavorites(boolean filter) {
        preferences.edit().putBoolean("filter_favorites", filter).apply();
    }

    /** 0 automatic, 1 popularity, 2 author, 3 latest. */
    public int getSortOrder() {
        return preferences.getInt("sort_order", 0);
    }

    public void setSortOrder(int order) {
        preferences.edit().putInt("sort_order", order).apply();
    }

    /** How many random watch faces the gallery shows. */
    public int getRandomCount() {
        return preferences.getInt("random_count", 20);
    }

    public void setRandomCount(int count) {
        preferences.edit().putInt("random_count", count).apply();
    }

    /** The hash of the custom watch face installed last. */
    public void setCustomWatchfaceHash(String hash) {
        preferences.edit().putString("custom_watchface_hash", hash).apply();
    }

    public java.util.Set<String> getFavoriteIds() {
        return new java.util.TreeSet<>(preferences.getStringSet("favorites", java.util.Collections.<String>emptySet()));
    }

    public boolean isFavorite(String id) {
        return getFavoriteIds().contains(id);
    }

    public void addFavorite(String id) {
        java.util.Set<String> ids = getFavoriteIds();
        ids.add(id);
        preferences.edit().putStringSet("favorites", ids).apply();
    }

    /** Adds or removes a favourite; true when it is one now. */
    public boolean toggleFavorite(String id) {
        java.util.Set<String> ids = getFavoriteIds();
        boolean added = ids.add(id);
        if (!added)
            ids.remove(id);
        preferences.edit().putStringSet("favorites", ids).apply();
        return added;
    }

    // The screen, for the width of dialogs

    private android.content.res.Configuration screen() {
        return context.getResources().getConfiguration();
    }

    public boolean isLandscape() {
        return screen().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isTablet() {
        return screen().smallestScreenWidthDp >= 600;
    }

    public boolean isWide() {
        return screen().screenWidthDp >= 840;
    }

    public boolean isCompact() {
        return screen().screenHeightDp < 480;
    }

    /** A colour theme other than the app's own is chosen. */
    public boolean isDarkTheme() {
        return !"default".equals(getThemeColor());
    }

    /** The watch-face filter: the features and the languages picked. */
    public java.util.Set<String> getFilter(String kind) {
        return new java.util.TreeSet<>(preferences.getStringSet("filter_" + kind, java.util.Collections.<String>emptySet()));
    }

    public void setFilter(String kind, java.util.Set<String> values) {
        preferences.edit().putStringSet("filter_" + kind, values).apply();
    }

    /** The languages the filter checks while none is picked: the phone's. */
    public java.util.List<String> getDefaultLanguages() {
        return java.util.Collections.singletonList(java.util.Locale.getDefault().getLanguage());
    }

    /** Not 0: the filter lists the languages by name, multilingual first. */
    public int getLanguageSorting() {
        return preferences.getInt("language_sorting", 1);
    }

    // Band button

    private profile.ButtonProfileManager buttonProfiles;

    /** The button profiles and which is active; changed in place and written by save(). */
    public synchronized profile.ButtonProfileManager getButtonProfileManager() {
        if (buttonProfiles == null)
            buttonProfiles = GSON.fromJson(preferences.getString("buttonProfileManager", "{}"), profile.ButtonProfileManager.class);
        return buttonProfiles;
    }

    /** Whether the band's button events run the profile's actions. */
    public boolean isButtonEnabled() {
        return preferences.getBoolean("button_enabled", true);
    }

    /** Whether the band sends gestures instead of button presses. */
    public boolean isGesturesEnabled() {
        return preferences.getBoolean("gestures_enabled", false);
    }

    public boolean isMusicButton() {
        return preferences.getBoolean("music_button", false);
    }

    public boolean isNapButtonEnabled() {
        return preferences.getBoolean("nap_button", true);
    }

    /** The sleep tracker's settings give the button an action (dismiss or snooze). */
    public boolean isSleepAsAndroidButtonEnabled() {
        return getSleepAsAndroid().getButtonAction() != 0;
    }

    /** Whether the contact target calls the saved contact instead of showing the contacts. */
    public boolean isContactLaunchEnabled() {
        return preferences.getBoolean("contact_launch", false);
    }

    /** 0 while no nap runs, 1 while it counts down, 2 while its alert rings. */
    public int getNapStatus() {
        return preferences.getInt("nap_status", 0);
    }

    public void setNapStatus(int status) {
        preferences.edit().putInt("nap_status", status).apply();
    }

    public integration.SleepAsAndroid getSleepAsAndroid() {
        return new integration.SleepAsAndroid(preferences);
    }

    /** The sleep tracker app is installed, so its watch link can run. */
    public boolean isSleepAsAndroidInstalledCheckPassed() {
        return utils.AppUtils.isAnyInstalled(context, integration.SleepAsAndroid.PACKAGE);
    }

    /** A band is set up to take notifications. */
    public boolean isNotificationsSupported() {
        return isAddressSet();
    }

    /** Notifications go to the band; off while the sleep tracker's pause notification shows. */
    public boolean isNotificationsEnabled() {
        return preferences.getBoolean("notifications_enabled", true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean("notifications_enabled", enabled).apply();
    }

    /** Notifications vibrate the band; the button's toggle turns it off and on. */
    public boolean isVibrationEnabled() {
        return preferences.getBoolean("vibration_enabled", true);
    }

    public void setVibrationEnabled(boolean enabled) {
        preferences.edit().putBoolean("vibration_enabled", enabled).apply();
    }

    /** The name the heart-rate reading goes by in texts. */
    public String getHeartRateSensorName() {
        return "$heartrate";
    }

    // Notifications

    /** The apps' notification rules; the list is changed in place and written by save(). */
    public List<filter.NotificationFilter> getNotifications() {
        if (notifications == null) {
            notifications = GSON.fromJson(preferences.getString("notifications", "[]"), new TypeToken<ArrayList<filter.NotificationFilter>>() {
            }.getType());
        }
        return notifications;
    }

    /** The rules of one package, in list order. */
    public List<filter.NotificationFilter> findNotifications(String packageName) {
        List<filter.NotificationFilter> found = new ArrayList<>();
        for (filter.NotificationFilter notification : getNotifications())
            if (notification.getPackageName() != null && notification.getPackageName().equals(packageName))
                found.add(notification);
        return found;
    }

    /** Adds the rule, then saves. */
    public void addNotification(filter.NotificationFilter notification) {
        getNotifications().add(notification);
        save();
    }

    /** Whether the app picker lists system apps too. */
    public boolean isShowAllApps() {
        return preferences.getBoolean("show_all_apps", false);
    }

    /** Whether the apps list shows each rule's colour dot and band icon. */
    public boolean isApplicationColorShown() {
        return preferences.getBoolean("show_application_color", true);
    }

    public boolean isVibrationIconShown() {
        return preferences.getBoolean("show_vibration_icon", true);
    }

    /** Whether a mail of the mail app keeps its subject on a line of its own. */
    public boolean isGmailNewline() {
        return preferences.getBoolean("gmail_newline", false);
    }

    /** Seconds within which a rule's next notification is dropped; 0 for half a second. */
    public int getMultipleNotificationsFilter() {
        return preferences.getInt("multiple_notifications_filter", 0);
    }

    public boolean isIgnoreNonClearable() {
        return preferences.getBoolean("ignore_non_clearable", true);
    }

    public boolean isMarkAsRead() {
        return preferences.getBoolean("mark_as_read", false);
    }

    public boolean isDisableWhileScreenOn() {
        return preferences.getBoolean("disable_while_screen_on", false);
    }

    /** The text the band shows for an app's notification. */
    public String getApplicationTextFormat() {
        return preferences.getString("application_text_format", "$title $content");
    }

    public void setApplicationTextFormat(String format) {
        preferences.edit().putString("application_text_format", format).apply();
    }

    /** Filter-and-replace lines ("pattern/replacement") run over every band text; null when off. */
    public String getTextReplacements() {
        return preferences.getString("text_replacements", null);
    }

    public void setTextReplacements(String replacements) {
        preferences.edit().putString("text_replacements", replacements).apply();
    }

    public boolean isForceTransliteration() {
        return preferences.getBoolean("force_transliteration", false);
    }

    public void setForceTransliteration(boolean enabled) {
        preferences.edit().putBoolean("force_transliteration", enabled).apply();
    }

    public boolean isRemoveAccents() {
        return preferences.getBoolean("remove_accents", false);
    }

    public void setRemoveAccents(boolean enabled) {
        preferences.edit().putBoolean("remove_accents", enabled).apply();
    }

    public boolean isRemoveEmojis() {
        return preferences.getBoolean("remove_emojis", false);
    }

    public void setRemoveEmojis(boolean enabled) {
        preferences.edit().putBoolean("remove_emojis", enabled).apply();
    }

    // Automation plug-in

    /** Which events go to an automation app; changed in place and written by save(). */
    public tasker.MiBandToolsPlugin getEventConfig() {
        if (plugin == null)
            plugin = GSON.fromJson(preferences.getString("plugin", "{}"), tasker.MiBandToolsPlugin.class);
        return plugin;
    }

    public boolean isGestureMode() {
        return isGesturesEnabled();
    }

    /** The band has a button (or gestures) to report. */
    public boolean isButtonEventEnabled() {
        return supportsEvent();
    }

    public boolean isHeartRateEventEnabled() {
        return supportsHeartRate();
    }

    /** A band is saved, so its battery readings tell when it charges. */
    public boolean isChargingEventEnabled() {
        return isAddressSet();
    }

    /** The heart-rate monitor's interval, in minutes. */
    public double getHeartRateInterval() {
        return getHeartRateMonitorFeature().getMinutes();
    }

    // The band service's ongoing notification in the status bar

    public boolean isStatusBarEnabled() {
        return preferences.getBoolean("status_bar_enabled", true);
    }

    public void setStatusBarEnabled(boolean enabled) {
        preferences.edit().putBoolean("status_bar_enabled", enabled).apply();
    }

    public boolean isStatusBarInverted() {
        return preferences.getBoolean("status_bar_inverted", false);
    }

    public void setStatusBarInverted(boolean inverted) {
        preferences.edit().putBoolean("status_bar_inverted", inverted).apply();
    }

    public boolean isStatusBarTopPriority() {
        return preferences.getBoolean("status_bar_top_priority", false);
    }

    public void setStatusBarTopPriority(boolean topPriority) {
        preferences.edit().putBoolean("status_bar_top_priority", topPriority).apply();
    }

    /** Whether the ongoing notification shows the heart rate (bands that measure it). */
    public boolean isStatusBarHeartRate() {
        return preferences.getBoolean("status_bar_heart_rate", false);
    }

    public void setStatusBarHeartRate(boolean shown) {
        preferences.edit().putBoolean("status_bar_heart_rate", shown).apply();
    }

    // The band's texts

    /** Bands with a display show texts of any length; the others split them. */
    public boolean supportsAnyTextLength() {
        return supportsDisplay();
    }

    /** The text the band shows for a contact's notification (calls, messages). */
    public String getContactTextFormat() {
        return preferences.getString("contact_text_format", "$contact");
    }

    public void setContactTextFormat(String format) {
        preferences.edit().putString("contact_text_format", format).apply();
    }

    /** The text the band shows for an alarm. */
    public String getAlarmTextFormat() {
        return preferences.getString("alarm_text_format", "$time $label");
    }

    public void setAlarmTextFormat(String format) {
        preferences.edit().putString("alarm_text_format", format).apply();
    }

    /** Whether the apps' icons are uploaded to the band. */
    public boolean isUploadIcons() {
        return preferences.getBoolean("upload_icons", false);
    }

    public void setUploadIcons(boolean upload) {
        preferences.edit().putBoolean("upload_icons", upload).apply();
    }

    /** A band without a display shows no alarm text. */
    public boolean isAlarmTextUnavailable() {
        return !supportsDisplay();
    }

    /** Without a display the band shows no text to clean up. */
    public boolean isTextCleanupHidden() {
        return !supportsDisplay();
    }

    /** Only bands of version 7 and up ask for icons (icons/ParcelReader); the last flag is set for them. */
    public boolean isIconUploadAvailable() {
        return supportsDeviceInfo();
    }

    /** Notes that the band text settings were opened. */
    public void onSettingsShown() {
        preferences.edit().putBoolean("text_settings_shown", true).apply();
    }
}
