/*
 * Prunes the event feature settings screen after the parent class has built it. It drops entries
 * under category_features that the event's actions make irrelevant. Each check reads
 * event.getActions() on its own, so one pass can remove several groups.
 */
package fragments;

import android.annotation.SuppressLint;
import android.preference.PreferenceScreen;

@SuppressLint("ValidFragment")
public class EventActionFragment
        extends EventPreferenceFragment {

    @Override
    public void setupPreferences(PreferenceScreen screen) {
        super.setupPreferences(screen);
        // Exactly one of the two text-to-speech entries survives: the plain one when the action
        // uses its default, the custom one otherwise.
        if(event.getActions()
                .usesDefault(Action.Type.TEXT_TO_SPEECH)) {
            removePreferences("category_features", "text_to_speech");
        } else {
            removePreferences("category_features", "text_to_speech_custom");
        }
        if(event.getActions()
                .isDisabled(Action.Type.SWITCH_PROFILE)) {
            removePreferences("category_features", "switch_profile");
        }
        if(event.getActions()
                .isDisabled(Action.Type.PHONE_BELL)) {
            removePreferences("category_features", "phone_bell_configuration");
        }
        if(event.getActions()
                .isDisabled(Action.Type.APPLICATION)) {
            removePreferences("category_features", "application");
        }
        // Media control is checked as an option rather than an action type, and both media entries
        // go together.
        if(event.getActions()
                .isOptionDisabled(Action.Option.MEDIA_CONTROL)) {
            removePreferences("category_features", "application_media", "application_media_launch");
        }
        if(event.getActions()
                .isDisabled(Action.Type.CONTACT)) {
            removePreferences("category_features", "contact");
        }
        if(event.getActions()
                .isDisabled(Action.Type.TIMER_START)) {
            removePreferences("category_features", "timer_configuration");
        }
        if(event.getActions()
                .isDisabled(Action.Type.TAKE_A_NAP)) {
            removePreferences("category_features", "nap_configuration");
        }
        if(event.getActions()
                .isDisabled(Action.Type.SEND_BROADCAST)) {
            removePreferences("category_features", "broadcast_configuration", "broadcast_configuration_package_name");
        }
        // A disabled HTTP request drops all four request fields; otherwise only the body depends
        // on the method.
        if(event.getActions()
                .isDisabled(Action.Type.HTTP_REQUEST)) {
            removePreferences("category_features", "http_request_url", "http_request_method",
                    "http_request_headers", "http_request_body");
        } else {
            // A request body only applies to POST requests
            if(!"POST".equals(event.getHttpRequest().method)) {
                // Comparing from the literal means a null method also drops the body, as GET does.
                removePreferences("category_features", "http_request_body");
            }
        }
    }
}
