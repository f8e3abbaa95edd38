/*
 * Lazily builds and caches the preference store for the event action screen, a
 * PreferenceXmlFragment made from the bottom layout whose "more_info" preference gets a click
 * listener. A click builds an info dialog from the current event action's type (title, message,
 * icon and an OK button), adds extras for two specific action types, then shows it. The listener
 * reads eventAction when it fires, so the dialog reflects the action at click time.
 */
package fragments;

import actions.ActionType;
import android.annotation.SuppressLint;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widget.KnowledgeBaseDialogs;
import dialogs.AppDialog;
import dialogs.DialogAction;
import integration.SleepAsAndroid;

@SuppressLint("ValidFragment")
public class EventActionFragment extends BasePreferenceFragment {

    @Override
    public Fragment getPreferenceStore() {
        // The store is created on the first call only, and later calls return the same cached
        // instance.
        if (preferenceStore == null) {
            preferenceStore = new PreferenceXmlFragment(R.xml.fragment_event_action_bottom,
                    "more_info", new Preference.OnPreferenceClickListener() {
                // Opens Sleep as Android when it is installed, otherwise its store page
                private void handleSleepAsAndroidClick(AppDialog dialog, DialogAction action) {
                    // The install check runs again when the button is pressed, so the result
                    // reflects any install or removal since the dialog was shown.
                    if (AppUtils.isInstalled(EventActionFragment.this.getActivity(), "com.urbandroid.sleep")) {
                        SleepAsAndroid.open(EventActionFragment.this.getActivity());
                    } else {
                        AppUtils.openStore(EventActionFragment.this.getActivity(), "com.urbandroid.sleep");
                    }
                }

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppDialog.PreferenceBuilder builder = new AppDialog.PreferenceBuilder(EventActionFragment.this.getActivity())
                            .setTitle(EventActionFragment.this.eventAction.getType().getTitle())
                            .setMessage(EventActionFragment.this.eventAction.getType().getMessage())
                            .setIcon(EventActionFragment.this.eventAction.getType().getIcon())
                            .limitIconSize()
                            .setPositiveButton(R.string.ok);
                    if (EventActionFragment.this.eventAction.getType().is(ActionType.SLEEP_AS_ANDROID_START_TRACKING)) {
                        // Prefer the installed app's icon, falling back to the action's own icon
                        AppDialog.PreferenceBuilder sleepBuilder = builder.setIcon(AppUtils.getAppIcon(EventActionFragment.this.getActivity(),
                                "com.urbandroid.sleep",
                                EventActionFragment.this.eventAction.getType().getIcon()));
                        // The label follows install state: if the package is present, the button
                        // reads "configure", otherwise "install now", and the handler picks the
                        // matching behaviour.
                        int buttonText = AppUtils.isInstalled(EventActionFragment.this.getActivity(),
                                "com.urbandroid.sleep") ? R.string.configure : R.string.install_now;
                        sleepBuilder.setButton(buttonText)
                                .setAction((dialog, action) -> handleSleepAsAndroidClick(dialog, action));
                    }
                    // This check is separate from the one above, so it adds a help topic to the
                    // same builder whenever the type is a profile switch.
                    if (EventActionFragment.this.eventAction.getType().is(ActionType.SWITCH_PROFILE)) {
                        KnowledgeBaseDialogs.showTopic(builder,
                                "http://help.wristapp.example/knowledge_base/topics/button-control-switch-profile-mi-band");
                    }
                    // The dialog is shown only after all type-specific options are set, and
                    // returning true marks the click as handled.
                    builder.showDialog();
                    return true;
                }
            });
        }
        return preferenceStore;
    }
}
