package profile;

import android.content.Intent;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import android.support.v4.content.LocalBroadcastManager;

import event.EventType;
import serialization.SerializedField;
import settings.AppSettings;
import util.TextUtil;
import utils.ListUtils;

public class ButtonProfileManager {

    /**
     * Not serialized; only the name in activeButtonProfileName is stored, and the instance is
     * looked up again by that name.
     */
    private transient Profile activeButtonProfile;

    /**
     * Name of {@link #activeButtonProfile}.
     */
    @SerializedField("activeButtonProfile")
    private String activeButtonProfileName;

    @SerializedField("buttonProfiles")
    private List<Profile> buttonProfiles = new ArrayList<>();

    /**
     * @return current active button profile, never {@code null}.
     */
    public Profile getActiveButtonProfile() {
        // validate current selection
        if (activeButtonProfile != null) {
            if (TextUtil.isEmpty(activeButtonProfileName)) {
                // name was not recorded
                activeButtonProfileName = activeButtonProfile.getName();
            } else if (!activeButtonProfileName.equals(activeButtonProfile.getName())) {
                // name has changed on selected profile
                ButtonProfileManager manager = this;
                // The selected profile was renamed, so it is looked up again by the recorded name;
                // if none matches, the restore step below is tried.
                activeButtonProfile = ListUtils.findFirst(buttonProfiles, p -> manager.isActiveProfile(p));
            }
            if (activeButtonProfile != null) {
                return activeButtonProfile;
            }
        }

        // try to restore last active profile
        if (TextUtil.isNotEmpty(activeButtonProfileName)) {
            ButtonProfileManager manager = this;
            activeButtonProfile = ListUtils.findFirst(buttonProfiles, p -> manager.isSelected(p));
            if (activeButtonProfile != null) {
                return activeButtonProfile;
            }
        }

        // fall back to a new unnamed profile
        return createButtonProfile(null);
    }

    private boolean isActiveProfile(Profile p) {
        return activeButtonProfileName.equals(p.getName());
    }

    private boolean isSelected(Profile p) {
        return activeButtonProfileName.equals(p.getName());
    }

    /**
     * @param name new active button profile name
     * @return {@code true} if provided name is valid and button profile instance is present
     */
    public boolean setActiveButtonProfile(final String name) {
        // Blank names are rejected, so profiles created with a blank label cannot be activated by
        // name.
        if (TextUtil.isEmpty(name)) {
            return false;
        }

        Profile profile = ListUtils.findFirst(buttonProfiles, p -> nameMatches(name, p));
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
                LocalBroadcastManager.getInstance(MiBandToolsApplication.getContext())
                .sendBroadcast(new Intent("register").putExtra("event", true).putExtra("consumer", true));
            }

            notifyChanged();
            return true;
        }

        return false;
    }

    private static boolean nameMatches(String s, Profile p) {
        return s.equals(p.getName());
    }

    /** The button profiles, under the name the plug-in's screen uses. */
    public List<Profile> getProfiles() {
        return getButtonProfiles();
    }

    public List<Profile> getButtonProfiles() {
        if (buttonProfiles != null) {
            // Sorts the stored list in place, so every holder of this list sees the new order; a
            // null label makes compareTo throw.
            Collections.sort(buttonProfiles, (a, b) -> compareProfiles(a, b));
        }
        return buttonProfiles;
    }

    private static int compareProfiles(Profile a, Profile b) {
        return a.getName().compareTo(b.getName());
    }

    /**
     * Append new button profile to this manager and make it the active one.
     *
     * @param label custom profile label
     * @return new instance of custom {@link ButtonProfile} instance, never {@code null}
     */
    public Profile createButtonProfile(final String label) {
        final Profile profile = new Profile();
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
    public Profile findButtonProfile(String name) {
        if (buttonProfiles != null && !TextUtil.isEmpty(name)) {
            return ListUtils.findFirst(buttonProfiles, p -> nameEquals(name, p));
        }
        return null;
    }

    private static boolean nameEquals(String s, Profile p) {
        return s.equals(p.getName());
    }

    public String getButtonProfileLabel(String name) {
        Profile profile = findButtonProfile(name);
        return profile == null ? "" : profile.getName();
    }

    public void onProfileEvent(EventType event, int eventCode) {
        if (AppSettings.getInstance().isButtonEnabled()) {
            // Getting the active profile may create and append a new unnamed profile when none can
            // be restored.
            getActiveButtonProfile().onEvent(event, eventCode);
        }
    }

    public void notifyProfilesChanged() {
        // getActiveButtonProfile never returns null, but calling it may add a profile.
        if (getActiveButtonProfile() == null || TextUtil.isEmpty(activeButtonProfileName)) {
            return;
        }
        if (buttonProfiles == null || buttonProfiles.size() < 2) {
            return;
        }

        if (!ListUtils.anyMatch(buttonProfiles, p -> isActiveName(p))) {
            // Switches to the first profile in the list's current order.
            setActiveButtonProfile(buttonProfiles.get(0).getName());
        }
    }

    private boolean isActiveName(Profile p) {
        return activeButtonProfileName.equals(p.getName());
    }

    /** Saves the profiles and tells the screens that they changed. */
    public void notifyChanged() {
        AppSettings.getInstance().save();
        if (MiBandToolsApplication.getContext() != null)
            LocalBroadcastManager.getInstance(MiBandToolsApplication.getContext()).sendBroadcast(new Intent("buttonProfilesChanged"));
    }
}
