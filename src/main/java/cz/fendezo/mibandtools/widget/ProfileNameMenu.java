package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.navigation.NavigationTabFragment;

import java.util.List;

import utils.ToastUtils;
import utils.DialogUtils;
import utils.Lists;

import dialog.DialogBuilder;
import dialog.ButtonAction;

import collection.KeyValueMap;

import core.Strings;
import core.ProfileManager;

import model.Profile;

/**
 * Builds the profile popup; the ProfileManager is read or changed only when the mode code is 1,
 * and other codes only refresh the fragment.
 */
public class ProfileNameMenu {

    // Menu items of the other profiles, mapped to the id of the profile they select
    private static final KeyValueMap<MenuItem, String> PROFILE_ITEMS = new KeyValueMap<>();

    private static void ignoreAction(final DialogBuilder dialog, final ButtonAction action) {
    }

    /**
     * Names are compared exactly and case-sensitively against every profile; for any code other
     * than 1, every name counts as free.
     */
    private static boolean isNameAvailable(String isame, int code) {
        if (code == 1) {
            return !Lists.anyMatch(ProfileManager.getInstance().getProfiles().getList(), profile -> isSameName(isame, profile));
        }

        return true;
    }

    private static boolean validateName(Context context, String isame, int code) {
        if (DialogUtils.isEmpty(isame)) {
            ToastUtils.showToast(context, R.string.profile_name_empty_toast, true);
            return false;
        }

        if (!isNameAvailable(isame, code)) {
            ToastUtils.showToast(context, R.string.profile_name_unique_toast, true);
            return false;
        }

        return true;
    }


    public static void setupMenu(NavigationTabFragment fragment, PopupMenu popupMenu, int codeImpl) {
        if (fragment != null && fragment.getContext() != null && popupMenu != null) {
            if (codeImpl == 1) {
                populateAddAction(popupMenu, ProfileManager.getInstance().getProfiles().getList(), ProfileManager.getInstance().getProfiles().getCurrent());
            }
            final Context ctx = fragment.getContext();
            popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(codeImpl, fragment, ctx, item));

            popupMenu.setOnDismissListener(menu -> clearMenu(menu));
        }
    }


    private static void deleteProfile(int codeImpl, NavigationTabFragment fragment, final DialogBuilder dialog, final ButtonAction action) {
        if (codeImpl == 1) {
            ProfileManager.getInstance().getProfiles().deleteCurrent();
        }
        fragment.refreshProfile();
    }


    /**
     * Counts up until the name is free. If "New 1" and "New 2" exist, the result is "New 3"; the
     * loop ends because the profile list is finite.
     */
    private static String defaultProfileName(final int codeImpl) {
        String defaultName = Strings.format(R.string.profile_name_new, 1);
        if (codeImpl == 1) {
            for (int i = 1; !isNameAvailable(defaultName, codeImpl); i++) {
                defaultName = Strings.format(R.string.profile_name_new, i);
            }
        }
        return defaultName;
    }


    /**
     * Always returns true, so every click counts as handled.
     */
    private static boolean handleMenuItem(final int codeImpl, final NavigationTabFragment fragment, final Context context, final MenuItem item) {
        // Clicking the submenu header does nothing here; the popup opens the submenu itself.
        if (item.hasSubMenu()) {
            return true;
        } else {
            // Profile switch items are found by the exact MenuItem objects put in the map by
            // populateAddAction.
            String profileId = PROFILE_ITEMS.get(item);
            if (profileId != null) {
                if (codeImpl == 1) {
                    ProfileManager.getInstance().getProfiles().selectProfile(profileId);
                }
                fragment.refreshProfile();
            } else {
                final int arrId;
                final int arrContent;
                final int arrIcon;
                final String defaultName;
                final Dialogs.NameValidator validator;

                // The action items have no ids, so they are told apart by their title text.
                if (DialogUtils.titleMatches(context, item.getTitle(), R.string.popup_new)) {
                    arrId = R.string.profile_new_title;
                    arrContent = R.string.profile_new_content;
                    arrIcon = R.drawable.ic_account_plus_black_36dp;
                    defaultName = defaultProfileName(codeImpl);
                    validator = new Dialogs.NameValidator() {
                        @Override
                        public boolean onValidate(String name) {
                            if (!validateName(context, name, codeImpl)) {
                                return false;
                            }

                            if (codeImpl == 1) {
                                ProfileManager.getInstance().getProfiles().createProfile(name);
                            }

                            fragment.refreshProfile();
                            return true;
                        }
                    };

                } else if (DialogUtils.titleMatches(context, item.getTitle(), R.string.popup_rename)) {
                    arrId = R.string.profile_rename_title;
                    arrContent = R.string.profile_rename_content;
                    arrIcon = R.drawable.ic_account_edit_black_36dp;
                    defaultName = (codeImpl == 1) ? ProfileManager.getInstance().getCurrentProfile().getName() : "";
                    validator = new Dialogs.NameValidator() {
                        @Override
                        public boolean onValidate(String name) {
                            if (!validateName(context, name, codeImpl)) {
                                return false;
                            }

                            if (codeImpl == 1) {
                                ProfileManager.getInstance().getCurrentProfile().rename(name);
                            }

                            fragment.refreshProfile();
                            return true;
                        }
                    };
                } else if (DialogUtils.titleMatches(context, item.getTitle(), R.string.popup_delete)) {
                    // Delete is offered only when there is more than one profile, so the current
                    // one is never the last.
                    ConfirmDialogs.showConfirm(context, 3, R.string.profile_delete_title, Strings.format(R.string.profile_delete_content, fragment.getProfileName()), R.drawable.ic_account_remove_black_36dp,
                            (dialog, action) -> deleteProfile(codeImpl, fragment, dialog, action), (dialog, action) -> ignoreAction(dialog, action));

                    return true;
                } else {
                    return true;
                }

                Dialogs.show(context, arrId, arrContent, 0, arrIcon, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, defaultName, 32, true, validator);
            }
        }

        return true;
    }


    private static boolean isSameName(String name, Profile profile) {
        return profile.getName().equals(name);
    }


    /**
     * Does nothing unless both the list and the current profile are present.
     */
    private static void populateAddAction(final PopupMenu popupMenu, List<Profile> rofileList, Profile shotParam) {
        if (rofileList != null && shotParam != null) {
            // The map is static, so old entries are dropped before items for this popup are added.
            PROFILE_ITEMS.clear();

            // A single profile gets no switch items, only its own submenu.
            if (rofileList.size() > 1) {
                for (Profile i : rofileList) {
                    // The current profile is skipped by reference, not by name.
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
     * Clears the static map when the popup closes, so no MenuItem from a closed menu keeps mapping
     * to a profile.
     */
    private static void clearMenu(PopupMenu popupMenu) {
        PROFILE_ITEMS.clear();
    }
}
