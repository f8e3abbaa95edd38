/*
 * Builds and handles a popup menu for switching between button profiles and for creating, renaming
 * or deleting the active one. setupMenu fills the menu, but only when codeImpl is 1. It also sets
 * a click listener that routes to handleMenuItem and a dismiss listener that empties the static
 * PROFILE_ITEMS map. A click on a mapped item switches the active profile. A click on a submenu
 * entry is matched by its title and opens an input or confirmation dialog, whose callback
 * validates the name, changes the profile manager and then calls fragment.refreshProfile. Because
 * the map is static, it holds the items of whichever menu was populated last.
 */
package cz.fendezo.mibandtools.widget;

import android.content.Context;

import cz.fendezo.mibandtools.MiBandToolsApplication;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import cz.fendezo.mibandtools.R;

import java.util.HashMap;
import java.util.List;

import util.TextUtil;
import util.Toaster;
import utils.ListUtils;

import dialog.DialogBuilder;
import dialog.DialogAction;

import profile.ButtonProfileManager;
import profile.Profile;
import profile.ProfileTabFragment;
import settings.AppSettings;

public class ProfileNameMenu {

    // Menu items of the other profiles, mapped to the id of the profile they select
    private static final HashMap<MenuItem, String> PROFILE_ITEMS = new HashMap<>();

    /**
     * No-op callback for the delete confirmation's other choice, so that choosing it leaves the
     * profiles unchanged.
     */
    private static void ignoreAction(final DialogBuilder dialog, final DialogAction action) {
    }

    /**
     * Only code 1 checks uniqueness, by exact case-sensitive equals against every button profile;
     * any other code accepts any name.
     */
    private static boolean isNameAvailable(String isame, int code) {
        if (code == 1) {
            return !ListUtils.anyMatch(manager().getButtonProfiles(), profile -> isSameName(isame, profile));
        }

        return true;
    }

    /**
     * The empty check runs before the uniqueness check, and each failure shows its own toast
     * before returning false.
     */
    private static boolean validateName(Context context, String isame, int code) {
        if (TextUtil.isEmpty(isame)) {
            Toaster.showToast(context, R.string.profile_name_empty_toast, true);
            return false;
        }

        if (!isNameAvailable(isame, code)) {
            Toaster.showToast(context, R.string.profile_name_unique_toast, true);
            return false;
        }

        return true;
    }


    /**
     * Does nothing if the fragment, its context or the menu is null. Profile items are added only
     * for code 1, but both listeners are set for any code.
     */
    public static void setupMenu(ProfileTabFragment fragment, PopupMenu popupMenu, int codeImpl) {
        if (fragment != null && fragment.getContext() != null && popupMenu != null) {
            if (codeImpl == 1) {
                populateAddAction(popupMenu, manager().getButtonProfiles(), manager().getActiveButtonProfile());
            }
            final Context ctx = fragment.getContext();
            popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(codeImpl, fragment, ctx, item));

            // Emptying the map on dismiss stops MenuItem keys from a closed menu from being
            // matched later.
            popupMenu.setOnDismissListener(menu -> clearMenu(menu));
        }
    }


    /**
     * Removes the active profile and makes the first remaining one active. This relies on
     * populateAddAction offering Delete only when more than one profile exists, so get(0) has an
     * element. The dialog and action arguments are unused.
     */
    private static void deleteProfile(int codeImpl, ProfileTabFragment fragment, final DialogBuilder dialog, final DialogAction action) {
        if (codeImpl == 1) {
            manager().getButtonProfiles().remove(manager().getActiveButtonProfile());
            manager().setActiveButtonProfile(manager().getButtonProfiles().get(0).getName());
        }
        fragment.refreshProfile();
    }


    /**
     * The first candidate is formatted with 1, and the loop re-formats with i until the name is
     * free. For example, if the names for 1 and 2 are taken, the checks go 1, 1 (i=1), 2 (i=2),
     * and the name for 3 is returned.
     */
    private static String defaultProfileName(final int codeImpl) {
        String defaultName = MiBandToolsApplication.getContext().getString(R.string.profile_name_new, 1);
        if (codeImpl == 1) {
            for (int i = 1; !isNameAvailable(defaultName, codeImpl); i++) {
                defaultName = MiBandToolsApplication.getContext().getString(R.string.profile_name_new, i);
            }
        }
        return defaultName;
    }


    /**
     * Returns true on every path. Items found in PROFILE_ITEMS switch the profile; any other item
     * is identified by comparing its title with the localized popup strings.
     */
    private static boolean handleMenuItem(final int codeImpl, final ProfileTabFragment fragment, final Context context, final MenuItem item) {
        if (item.hasSubMenu()) {
            return true;
        } else {
            String profileId = PROFILE_ITEMS.get(item);
            if (profileId != null) {
                if (codeImpl == 1) {
                    // Looks up the clicked profile by id, then activates it by name, because
                    // setActiveButtonProfile takes a name.
                    manager().setActiveButtonProfile(ListUtils.findFirst(manager().getButtonProfiles(), p -> p.getId().equals(profileId)).getName());
                }
                fragment.refreshProfile();
            } else {
                final int arrId;
                final int arrContent;
                final int arrIcon;
                final String defaultName;
                final InputDialogs.ItemHolder validator;

                // Matching works only because populateAddAction adds the submenu entries from
                // these same string resources.
                if (context.getString(R.string.popup_new).contentEquals(item.getTitle())) {
                    arrId = R.string.profile_new_title;
                    arrContent = R.string.profile_new_content;
                    arrIcon = R.drawable.ic_account_plus_black_36dp;
                    defaultName = defaultProfileName(codeImpl);
                    validator = new InputDialogs.ItemHolder() {
                        @Override
                        public boolean isValid(String name) {
                            if (!validateName(context, name, codeImpl)) {
                                return false;
                            }

                            // The new profile is created and the manager is notified before the
                            // fragment refreshes.
                            if (codeImpl == 1) {
                                manager().createButtonProfile(name);
                                manager().notifyChanged();
                            }

                            fragment.refreshProfile();
                            return true;
                        }
                    };

                } else if (context.getString(R.string.popup_rename).contentEquals(item.getTitle())) {
                    arrId = R.string.profile_rename_title;
                    arrContent = R.string.profile_rename_content;
                    arrIcon = R.drawable.ic_account_edit_black_36dp;
                    defaultName = (codeImpl == 1) ? manager().getActiveButtonProfile().getName() : "";
                    validator = new InputDialogs.ItemHolder() {
                        @Override
                        public boolean isValid(String name) {
                            if (!validateName(context, name, codeImpl)) {
                                return false;
                            }

                            if (codeImpl == 1) {
                                // After renaming, the profile is re-selected by its new name so
                                // that the active lookup still finds it.
                                manager().getActiveButtonProfile().setName(name);
                                manager().setActiveButtonProfile(name);
                            }

                            fragment.refreshProfile();
                            return true;
                        }
                    };
                } else if (context.getString(R.string.popup_delete).contentEquals(item.getTitle())) {
                    // Delete does not edit anything directly; it asks for confirmation, and only
                    // the confirming callback calls deleteProfile.
                    AlertDialogs.showTextQuestion(context, 3, R.string.profile_delete_title, context.getString(R.string.profile_delete_content, fragment.getProfileName()), R.drawable.ic_account_remove_black_36dp,
                            (dialog, action) -> deleteProfile(codeImpl, fragment, dialog, action), (dialog, action) -> ignoreAction(dialog, action));

                    return true;
                } else {
                    return true;
                }

                // New and Rename share this input dialog, which gets the title, content, icon,
                // default text and validator chosen above.
                InputDialogs.showInternal(context, arrId, arrContent, 0, arrIcon, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, defaultName, 32, true, validator);
            }
        }

        return true;
    }


    private static ButtonProfileManager manager() {
        return AppSettings.getInstance().getButtonProfileManager();
    }

    private static boolean isSameName(String name, Profile profile) {
        return profile.getName().equals(name);
    }


    /**
     * Does nothing if the list or the active profile is null. Every profile except the active one,
     * compared by reference, becomes a top-level item mapped to its id. The active profile becomes
     * a submenu header, and Delete is added only when more than one profile exists. Clearing the
     * map first stops a repeated setup from leaving entries behind.
     */
    private static void populateAddAction(final PopupMenu popupMenu, List<Profile> rofileList, Profile shotParam) {
        if (rofileList != null && shotParam != null) {
            PROFILE_ITEMS.clear();

            if (rofileList.size() > 1) {
                for (Profile i : rofileList) {
                    if (shotParam == i) {
                        continue;
                    }
                    PROFILE_ITEMS.put(popupMenu.getMenu().add(i.getName()), i.getId());
                }
            }

            Menu subMenu1Icon = popupMenu.getMenu().addSubMenu(shotParam.getName());
            subMenu1Icon.add(R.string.popup_new);
            subMenu1Icon.add(R.string.popup_rename);
            if (rofileList.size() > 1) {
                subMenu1Icon.add(R.string.popup_delete);
            }
        }
    }


    /**
     * Empties the shared map after the menu closes; the menu argument itself is not read.
     */
    private static void clearMenu(PopupMenu popupMenu) {
        PROFILE_ITEMS.clear();
    }
}
