/*
 * Queries the shared feature set and device support through FeatureManager, runs the setup method
 * for each permitted action with a null, false or zero argument, and then notifies the
 * ActionRegistry singleton. The checks are independent and run in a fixed order, so any subset of
 * setups may run, including none.
 */
package actions;

import android.annotation.SuppressLint;

/**
 * Suppresses Android lint's ValidFragment check for this fragment class.
 */
@SuppressLint("ValidFragment")
public class EventActionFragment extends BaseActionFragment {
    // Sets up each action that the current feature set allows, then notifies the registry.
    @Override
    public void loadActions() {
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .TEXT_TO_SPEECH))
            FeatureManager.setupTextToSpeech(null);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .SWITCH_PROFILE))
            FeatureManager.setupSwitchProfile(null);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .PHONE_BELL))
            FeatureManager.setupPhoneBell(null);
        // Application setup needs both the APPLICATION action and the MEDIA_CONTROL capability, so
        // a feature set with APPLICATION but without MEDIA_CONTROL skips it.
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .APPLICATION)
                && FeatureManager
                .getFeatureSet()
                .hasCapability(
                        ActionTypes
                        .Capability
                        .MEDIA_CONTROL))
            FeatureManager.setupApplication(null);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .CONTACT))
            FeatureManager.setupContact(null);
        // Media control is gated by a capability rather than an action, and because of the OR,
        // device support alone is enough even when the feature set lacks MEDIA_CONTROL.
        if (FeatureManager
                .getFeatureSet()
                .hasCapability(
                        ActionTypes
                        .Capability
                        .MEDIA_CONTROL)
                || DeviceSupport.isSupported(
                        FeatureManager
                                .getContext()))
            FeatureManager.setupMediaControl(false);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .TIMER_START))
            FeatureManager.setupTimerStart(0);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .TAKE_A_NAP))
            FeatureManager.setupTakeANap(0);
        if (FeatureManager
                .getFeatureSet()
                .hasAction(
                        ActionTypes
                        .Action
                        .SEND_BROADCAST))
            FeatureManager.setupSendBroadcast(null);
        // Runs after all the conditional setups, so the registry is notified once per call even
        // when nothing was set up.
        ActionRegistry.getInstance(
        )
                .notifyChanged();
    }
}
