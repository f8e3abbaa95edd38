/*
 * Handles preference changes for an event action screen, storing the chosen event action and HTTP
 * method on featureManager's settings and refreshing the event-type summary. updateSummary, also
 * reachable statically through updateSummaryFor, shows the name looked up for the stored action.
 */
package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.ListPreference;

@SuppressLint("ValidFragment")
public class EventActionFragment extends BasePreferenceFragment {

    private ListPreference eventTypePreference;
    Preference httpMethodPreference;

    private boolean onEventTypeChanged(Preference preference, Object newValue) {
        if (newValue instanceof String) {
            featureManager.setEventAction((String) newValue);
            eventTypePreference.setSummary(
                    AppSettings.getInstance().getFormatter().format((String) newValue));
        }
        // Returning true accepts the change even when the value is not a String.
        return true;
    }

    // True when the given settings are not the ones currently held by the app settings.
    private static boolean isNotCurrent(ActionSettings actionSettings) {
        // Compares references, so an equal but distinct settings instance still counts as not
        // current.
        return actionSettings != AppSettings.getInstance().getCurrentActionSettings();
    }

    public static void updateSummaryFor(EventActionFragment fragment) {
        fragment.updateSummary();
    }

    private void updateSummary() {
        final String eventAction = EventActionUtils.getName(featureManager.getEventAction());
        // A blank name leaves the previous summary in place.
        if (TextUtil.isNotEmpty(eventAction)) {
            eventTypePreference.setSummary(eventAction);
        }
    }

    private boolean onHttpMethodChanged(Preference preference, Object newValue) {
        if (newValue == null) {
            // Returning false rejects a null change.
            return false;
        }

        // The value is matched against localized labels. A value matching neither label leaves the
        // method unchanged, but the summary is still refreshed and the change accepted.
        if (newValue.equals(getResourceString(R.string.http_request_method_get))) {
            featureManager.getSettings().method = "GET";
        } else if (newValue.equals(getResourceString(R.string.http_request_method_post))) {
            featureManager.getSettings().method = "POST";
        }

        updateSummaryFromSettings();

        return true;
    }

    private void setEventActionToSettings(String eventAction) {
        featureManager.getSettings().eventAction = eventAction;
    }

    private String getEventActionFromSettings() {
        return featureManager.getSettings().eventAction;
    }

    private void setUrl(String url) {
        featureManager.getSettings().url = url;
    }

    private String getBody() {
        return featureManager.getSettings().body;
    }

    private String getUrl() {
        return featureManager.getSettings().url;
    }

    private void setBody(String body) {
        featureManager.getSettings().body = body;
    }

    @Override
    public int getPreferenceXml() {
        // Resource id of the XML that defines this screen's preferences.
        return R.xml.fragment_event_action;
    }
}
