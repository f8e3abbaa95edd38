/*
 * Enumerates the actions an event can trigger, each carrying an action group, a display-name
 * string resource, an icon resource and an optional extra-info string resource. The
 * @SerializedName values give Gson a numeric key per constant, so stored values are written and
 * read by that key rather than by the constant name. isAvailable asks DeviceCapabilities and the
 * SDK level whether the phone supports an action, and isValid builds on it. The name and info-text
 * methods reach the application singleton and AppSettings, so they need the application to be
 * initialised.
 */
package action;

import android.os.Build;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import cz.fendezo.mibandtools.R;

import com.google.gson.annotations.SerializedName;

import device.DeviceCapabilities;
import event.EventActionGroup;
import settings.AppSettings;

public enum ActionType {

    /**
     * Keys are spaced in thousands per action, and related actions share a block: media controls
     * use 1000 to 1005 and volume controls 2000 to 2003, while MARK_LAST_AS_READ sits at 15500.
     * Changing a key would stop previously stored values from mapping back to this constant.
     */
    @SerializedName("0") NO_ACTION(R.string.event_action_group_no_action, R.drawable.ic_block_black_48dp),
    @SerializedName("1000") MEDIA_CONTROL_PLAY_PAUSE(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_play_pause, R.drawable.ic_play_pause_black_48dp),
    @SerializedName("1001") MEDIA_CONTROL_TRACK_SENSOR_CONTROL(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_track_sensor_control, R.drawable.ic_thumbs_up_down_black_48dp, R.string.event_action_media_control_track_sensor_control_more_info),
    @SerializedName("1002") MEDIA_CONTROL_NEXT_TRACK(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_next_track, R.drawable.ic_skip_next_black_48dp),
    @SerializedName("1003") MEDIA_CONTROL_PREVIOUS_TRACK(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_previous_track, R.drawable.ic_skip_previous_black_48dp),
    @SerializedName("1004") MEDIA_CONTROL_PLAY(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_play, R.drawable.ic_play_black_48dp),
    @SerializedName("1005") MEDIA_CONTROL_STOP(EventActionGroup.MEDIA_CONTROL, R.string.event_action_media_control_stop, R.drawable.ic_stop_black_48dp),
    @SerializedName("2000") VOLUME_CONTROL_VOLUME_SENSOR_CONTROL(EventActionGroup.VOLUME_CONTROL, R.string.event_action_volume_control_volume_sensor_control, R.drawable.ic_thumbs_up_down_black_48dp, R.string.event_action_volume_control_volume_sensor_control_more_info),
    @SerializedName("2001") VOLUME_CONTROL_VOLUME_UP(EventActionGroup.VOLUME_CONTROL, R.string.event_action_volume_control_volume_up, R.drawable.ic_volume_up_black_48dp),
    @SerializedName("2002") VOLUME_CONTROL_VOLUME_DOWN(EventActionGroup.VOLUME_CONTROL, R.string.event_action_volume_control_volume_down, R.drawable.ic_volume_down_black_48dp),
    @SerializedName("2003") VOLUME_CONTROL_VOLUME_MUTE(EventActionGroup.VOLUME_CONTROL, R.string.event_action_volume_control_volume_mute, R.drawable.ic_volume_off_black_48dp),
    @SerializedName("3000") SWITCH_PROFILE(R.string.event_action_switch_profile_switch_profile, R.drawable.ic_swap_horizontal_black_48dp, R.string.event_action_switch_profile_more_info),
    @SerializedName("4000") PHONE_BELL(R.string.event_action_more_phone_bell, R.drawable.ic_bell_ring_black_48dp, R.string.event_action_more_phone_bell_more_info),
    @SerializedName("5000") PHONE_VIBRATE(R.string.event_action_more_phone_vibrate, R.drawable.ic_cellphone_settings_black_36dp),
    @SerializedName("6000") TEXT_TO_SPEECH(R.string.event_action_more_text_to_speech, R.drawable.ic_hearing_black_36dp),
    @SerializedName("7000") APPLICATION(R.string.event_action_more_application, R.drawable.ic_apps_black_48dp),
    @SerializedName("8000") CONTACT(R.string.event_action_more_contact, R.drawable.ic_contact_phone_black_48dp),
    @SerializedName("9000") TIMER_START(R.string.event_action_more_timer_start, R.drawable.ic_timer_black_48dp, R.string.event_action_more_timer_start_more_info),
    @SerializedName("10000") TIMER_SHOW_REMAINING(R.string.event_action_more_timer_remaining, R.drawable.ic_timer_sand_black_48dp),
    @SerializedName("11000") TIMER_STOP(R.string.event_action_more_timer_stop, R.drawable.ic_timer_off_black_48dp),
    @SerializedName("12000") SLEEP_AS_ANDROID_START_TRACKING(R.string.event_action_more_sleep_as_android_start_tracking, R.drawable.ic_sleep_black_48dp, R.string.sleep_as_android_more_info_content),
    @SerializedName("13000") TAKE_PHOTO(R.string.event_action_more_take_photo, R.drawable.ic_photo_camera_black_48dp),
    @SerializedName("14000") TAKE_A_NAP(R.string.event_action_more_take_a_nap, R.drawable.ic_restore_black_48dp, R.string.event_action_more_take_a_nap_more_info),
    @SerializedName("15000") SHOW_LAST_NOTIFICATION(R.string.event_action_more_show_last_notification, R.drawable.ic_sms_black_48dp),
    @SerializedName("15500") MARK_LAST_AS_READ(R.string.event_action_more_mark_last_as_read, R.drawable.ic_comment_remove_black_48dp),
    @SerializedName("16000") TOGGLE_VIBRATIONS(R.string.event_action_more_toggle_vibrations, R.drawable.ic_vibration_black_48dp, R.string.event_action_more_toggle_vibrations_more_info),
    @SerializedName("17000") TOGGLE_HEART_RATE(R.string.event_action_more_toggle_heart_rate, R.drawable.ic_pulse_black_48dp, R.string.event_action_more_toggle_heart_rate_more_info),
    @SerializedName("18000") SEND_BROADCAST(R.string.event_action_more_send_broadcast, R.drawable.ic_bullhorn_black_48dp, R.string.event_action_more_send_broadcast_more_info),
    @SerializedName("19000") VOICE_ASSISTANT(R.string.event_action_more_voice_assistant, R.drawable.ic_keyboard_voice_black_48dp),
    @SerializedName("20000") HTTP_REQUEST(R.string.event_action_more_http_request, R.drawable.ic_http_black_48dp, R.string.event_action_more_http_request_more_info),
    @SerializedName("21000") FLASHLIGHT(R.string.event_action_more_flashlight, R.drawable.ic_flashlight_black_48dp);

    /**
     * Constants built without a group get NO_CATEGORY from the shorter constructors;
     * getCategoryName also treats null like NO_CATEGORY.
     */
    private EventActionGroup category;
    private int nameResId;
    private int iconResId;
    /**
     * Zero means the action has no extra info text; hasMoreInfo tests exactly this.
     */
    private int moreInfoResId;

    /**
     * The three shorter constructors chain to the four-argument one, filling in NO_CATEGORY and 0
     * for whatever is not given.
     */
    ActionType(int nameResId, int iconResId) {
        this(EventActionGroup.NO_CATEGORY, nameResId, iconResId, 0);
    }

    ActionType(int nameResId, int iconResId, int moreInfoResId) {
        this(EventActionGroup.NO_CATEGORY, nameResId, iconResId, moreInfoResId);
    }

    ActionType(EventActionGroup category, int nameResId, int iconResId) {
        this(category, nameResId, iconResId, 0);
    }

    ActionType(EventActionGroup category, int nameResId, int iconResId, int moreInfoResId) {
        this.category = category;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.moreInfoResId = moreInfoResId;
    }

    public boolean isNotAnyOf(ActionType... actions) {
        return !isAnyOf(actions);
    }

    /**
     * Only five constants depend on the phone; every other one, NO_ACTION included, falls through
     * the switch and reports true.
     */
    public boolean isAvailable() {
        switch (this) {
            case PHONE_VIBRATE:
                return DeviceCapabilities.isPhoneVibrateAvailable();
            case TAKE_PHOTO:
                return DeviceCapabilities.hasCamera();
            case MARK_LAST_AS_READ:
                // Needs API level 21 (Android 5.0) or later; older phones report the action as
                // unavailable.
                return Build.VERSION.SDK_INT >= 21;
            case VOICE_ASSISTANT:
                return DeviceCapabilities.isVoiceAssistantAvailable(MiBandToolsApplication.getInstance());
            case FLASHLIGHT:
                return DeviceCapabilities.hasFlashlight();
        }

        return true;
    }

    /** A set action the phone can run. */
    public boolean isValid() {
        // NO_ACTION is available but never valid. For example, TAKE_PHOTO on a phone without a
        // camera fails isAvailable and is therefore invalid too.
        return this != NO_ACTION && isAvailable();
    }

    /** Actions with options of their own in the event-action editor. */
    public boolean isConfigurable() {
        // All six MEDIA_CONTROL constants match through their group, plus the nine named here; the
        // volume controls and the remaining actions are not configurable.
        return category == EventActionGroup.MEDIA_CONTROL || isAnyOf(SWITCH_PROFILE, PHONE_BELL, TEXT_TO_SPEECH, APPLICATION, CONTACT,
                TIMER_START, TAKE_A_NAP, SEND_BROADCAST, HTTP_REQUEST);
    }

    public String getName() {
        // Looks the string up on every call through the application context, so the text comes
        // from the current resources rather than a cached value.
        return MiBandToolsApplication.getContext().getString(nameResId);
    }

    public boolean isNotCategory(EventActionGroup other) {
        // Passing false means NO_ACTION gets no special treatment here. A null group matches every
        // action, so isNotCategory(null) is always false; any other group returns true only when
        // it differs from this action's group.
        return !matchesCategory(other, false);
    }

    public int getIconResId() {
        return iconResId;
    }

    // With gestures enabled, some actions show a gesture-specific info text instead
    public int getEffectiveMoreInfoResId() {
        // The gestures setting is read on each call, so the returned resource changes as soon as
        // the setting does.
        if (!AppSettings.getInstance().isGesturesEnabled()) {
            return moreInfoResId;
        }

        // Only four info texts have gesture variants. Others, such as the toggle-vibrations or
        // HTTP-request texts, fall through and are returned unchanged, as is 0 for actions without
        // info.
        switch (moreInfoResId) {
            case R.string.event_action_more_phone_bell_more_info:
                return R.string.event_action_more_phone_bell_gesture_more_info;
            case R.string.event_action_more_timer_start_more_info:
                return R.string.event_action_more_timer_start_gesture_more_info;
            case R.string.event_action_more_take_a_nap_more_info:
                return R.string.event_action_more_take_a_nap_gesture_more_info;
            case R.string.event_action_switch_profile_more_info:
                return R.string.event_action_switch_profile_gesture_more_info;
        }

        return moreInfoResId;
    }

    public String getCategoryName() {
        // Returns an empty string for both a missing group and NO_CATEGORY, so callers can show
        // the result without a null check.
        return category == null || category == EventActionGroup.NO_CATEGORY ? "" : category.getName();
    }

    public boolean isAnyOf(ActionType... actions) {
        // A null or empty argument list matches nothing, which makes isNotAnyOf() with no
        // arguments return true.
        if (actions == null || actions.length == 0) {
            return false;
        }

        for (ActionType action : actions) {
            // Identity comparison is enough because each enum constant exists once.
            if (this == action) {
                return true;
            }
        }

        return false;
    }

    public boolean hasMoreInfo() {
        return moreInfoResId != 0;
    }

    public boolean matchesCategory(EventActionGroup other, boolean allowNoAction) {
        // A null group matches everything. Otherwise the groups must be the same, unless this is
        // NO_ACTION and allowNoAction is set. For example, with MEDIA_CONTROL, NO_ACTION matches
        // only when allowNoAction is true, while VOLUME_CONTROL_VOLUME_UP never matches.
        return other == null || other == category || (this == NO_ACTION && allowNoAction);
    }

}
