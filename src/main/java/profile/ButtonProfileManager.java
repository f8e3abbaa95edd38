package profile;

import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import util.Strings;
import util.Lists;

import bus.EventBus;

import broadcast.Broadcasts;

import button.ButtonEvent;

public class ButtonProfileManager {

    /**
     * Not serialized; only the name in activeButtonProfileName is stored, and the instance is
     * looked up again by that name.
     */
    private transient ButtonProfile activeButtonProfile;

    /**
     * Name of {@link #activeButtonProfile}.
     */
    @pref.Pref("activeButtonProfile")
    private String activeButtonProfileName;

    @pref.Pref("buttonProfiles")
    private List<ButtonProfile> buttonProfiles = new ArrayList<>();

    /**
     * @return current active button profile, never {@code null}.
     */
    public ButtonProfile getActiveButtonProfile() {
        // validate current selection
        if (activeButtonProfile != null) {
            if (Strings.isBlank(activeButtonProfileName)) {
                // name was not recorded
                activeButtonProfileName = activeButtonProfile.getName();
            } else if (!activeButtonProfileName.equals(activeButtonProfile.getName())) {
                // name has changed on selected profile
                ButtonProfileManager manager = this;
                // The selected profile was renamed, so it is looked up again by the recorded name;
                // if none matches, the restore step below is tried.
                activeButtonProfile = Lists.find(buttonProfiles, p -> manager.isActiveProfile(p));
            }
            if (activeButtonProfile != null) {
                return activeButtonProfile;
            }
        }

        // try to restore last active profile
        if (Strings.isNotBlank(activeButtonProfileName)) {
            ButtonProfileManager manager = this;
            activeButtonProfile = Lists.find(buttonProfiles, p -> manager.isSelected(p));
            if (activeButtonProfile != null) {
                return activeButtonProfile;
            }
        }

        // fall back to a new unnamed profile
        return createButtonProfile(null);
    }

    private boolean isActiveProfile(ButtonProfile p) {
        return activeButtonProfileName.equals(p.getName());
    }

    private boolean isSelected(ButtonProfile p) {
        return activeButtonProfileName.equals(p.getName());
    }

    /**
     * @param name new active button profile name
     * @return {@code true} if provided name is valid and button profile instance is present
     */
    public boolean setActiveButtonProfile(final String name) {
        // Blank names are rejected, so profiles created with a blank label cannot be activated by
        // name.
        if (Strings.isBlank(name)) {
            return false;
        }

        ButtonProfile profile = Lists.find(buttonProfiles, p -> nameMatches(name, p));
        if (profile != null) {
            // Broadcast only when switching from an existing active profile to one whose timestamp
            // differs by 100 or more; the first selection never broadcasts.
            boolean changeEvent = activeButtonProfile != null
                    && Math.abs(activeButtonProfile.getTimestamp() - profile.getTimestamp()) >= 100;
            activeButtonProfile = profile;
            activeButtonProfileName = profile.getName();
            // The broadcast needs the application context and is skipped without it, but listeners
            // are still notified below.
            if (changeEvent && MiBandToolsApplication.getContext() != null) {
                Broadcasts.from(MiBandToolsApplication.getContext())
                .sendBroadcast(new Intent("register").putExtra("event", true).putExtra("consumer", true));
            }

            EventBus.getDefault().notifyChanged();
            return true;
        }

        return false;
    }

    private static boolean nameMatches(String s, ButtonProfile p) {
        return s.equals(p.getName());
    }

    public List<ButtonProfile> getButtonProfiles() {
        if (buttonProfiles != null) {
            // Sorts the stored list in place, so every holder of this list sees the new order; a
            // null label makes compareTo throw.
            Collections.sort(buttonProfiles, (a, b) -> compareProfiles(a, b));
        }
        return buttonProfiles;
    }

    private static int compareProfiles(ButtonProfile a, ButtonProfile b) {
        return a.getLabel().compareTo(b.getLabel());
    }

    /**
     * Append new button profile to this manager and make it the active one.
     *
     * @param label custom profile label
     * @return new instance of custom {@link ButtonProfile} instance, never {@code null}
     */
    public ButtonProfile createButtonProfile(final String label) {
        final ButtonProfile profile = new ButtonProfile();
        profile.setId(UUID.randomUUID().toString());
        profile.setName(label);
        activeButtonProfile = profile;
        activeButtonProfileName = profile.getName();
        // Appended without a duplicate check, so several profiles may share one name.
        buttonProfiles.add(profile);
        return profile;
    }

    /**
     * @param name profile name
     * @return instance of {@link ButtonProfile} or {@code null} if not found.
     */
    public ButtonProfile findButtonProfile(String name) {
        if (buttonProfiles != null && !Strings.isBlank(name)) {
            return Lists.find(buttonProfiles, p -> nameEquals(name, p));
        }
        return null;
    }

    private static boolean nameEquals(String s, ButtonProfile p) {
        return s.equals(p.getName());
    }

    public String getButtonProfileLabel(String name) {
        ButtonProfile profile = findButtonProfile(name);
        return profile == null ? "" : profile.getLabel();
    }

    public void onProfileEvent(ButtonEvent event, int eventCode) {
        if (EventBus.getDefault().isRegistered()) {
            // Getting the active profile may create and append a new unnamed profile when none can
            // be restored.
            getActiveButtonProfile().handleEvent(event, eventCode);
        }
    }

    public void notifyProfilesChanged() {
        // getActiveButtonProfile never returns null, but calling it may add a profile.
        if (getActiveButtonProfile() == null || Strings.isBlank(activeButtonProfileName)) {
            return;
        }
        if (buttonProfiles == null || buttonProfiles.size() < 2) {
            return;
        }

        if (Lists.anyMatch(buttonProfiles, p -> isActiveName(p))) {
            // Switches to the first profile in the list's current order.
            setActiveButtonProfile(buttonProfiles.get(0).getName());
        }
    }

    private boolean isActiveName(ButtonProfile p) {
        return activeButtonProfileName.equals(p.getName());
    }

}
