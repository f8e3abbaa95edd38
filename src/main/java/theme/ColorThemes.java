/*
 * Holds a fixed, ordered catalogue of accent colors, each pairing a name with a theme style, a
 * color resource and a title string. findByName and fromContext turn a stored name into an entry.
 * When the name can't be matched they fall back to the entry named "default", whose theme id is 0,
 * so applyTheme leaves the current theme unchanged. An entry can also build a check-box preference
 * with a tinted round icon, for listing the choices in settings.
 */
package theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

public class ColorThemes {

    /**
     * One catalogue entry, holding plain integer ids from R; a themeResId of 0 means there is no
     * theme to apply.
     */
    public static class ActionType {

        private String name;

        private int titleResId;

        private int themeResId;

        private int colorResId;

        public ActionType(String name, int themeResId, int colorResId, int titleResId) {
            this.name = name;
            this.themeResId = themeResId;
            this.colorResId = colorResId;
            this.titleResId = titleResId;
        }

        /**
         * Equality and hashing use only the name, so two entries with the same name but different
         * resources compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActionType that = (ActionType) o;
            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        /**
         * Does nothing for a null wrapper or a zero theme id, as with "default". It discards
         * anything setTheme throws, so a failure leaves the current theme in place.
         */
        public void applyTheme(ContextWrapper wrapper) {
            if (wrapper != null && themeResId != 0) {
                try {
                    wrapper.setTheme(themeResId);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        public String getName() {
            return name;
        }

        /**
         * Builds a new preference on each call, with the title resource and an empty summary. The
         * oval drawable is multiplied by the resolved color to tint the icon.
         */
        public CheckBoxPreference createPreference(Context context) {
            CheckBoxPreference preference = new CheckBoxPreference(context);
            preference.setTitle(titleResId);
            preference.setSummary("");

            Drawable drawable = support.ContextResources.getDrawable(context, R.drawable.oval_shape_36dp);
            drawable.setColorFilter(support.ContextResources.getColor(context, colorResId), PorterDuff.Mode.MULTIPLY);
            preference.setIcon(drawable);
            return preference;
        }

        /**
         * Returns the color resource id, not a resolved ARGB value; callers must resolve it
         * through resources, as createPreference does.
         */
        public int getColor() {
            return colorResId;
        }

        /**
         * A null name also counts as the default entry.
         */
        public boolean isDefault() {
            return name == null || name.equals("default");
        }

        public int getTitle() {
            return titleResId;
        }

    }

    /**
     * The insertion order below is the order getActionTypes returns, with "default" first. The
     * fallback in findByName ends only because a "default" entry is present.
     */
    private static List<ActionType> actionTypes = new ArrayList<>();
    static {
        actionTypes.add(new ActionType("default", 0, R.color.mdtp_accent_color, R.string.color_default));
        actionTypes.add(new ActionType("red", R.style.Theme_Red, R.color.red_500, R.string.color_red));
        actionTypes.add(new ActionType("pink", R.style.Theme_Pink, R.color.pink_500, R.string.color_pink));
        actionTypes.add(new ActionType("purple", R.style.Theme_Purple, R.color.purple_500, R.string.color_purple));
        actionTypes.add(new ActionType("deep_purple", R.style.Theme_Deep_Purple, R.color.deep_purple_500, R.string.color_deep_purple));
        actionTypes.add(new ActionType("indigo", R.style.Theme_Indigo, R.color.indigo_500, R.string.color_indigo));
        actionTypes.add(new ActionType("blue", R.style.Theme_Blue, R.color.blue_500, R.string.color_blue));
        actionTypes.add(new ActionType("light_blue", R.style.Theme_Light_Blue, R.color.light_blue_500, R.string.color_light_blue));
        actionTypes.add(new ActionType("cyan", R.style.Theme_Cyan, R.color.cyan_500, R.string.color_cyan));
        actionTypes.add(new ActionType("teal", R.style.Theme_Teal, R.color.teal_500, R.string.color_teal));
        actionTypes.add(new ActionType("green", R.style.Theme_Green, R.color.green_500, R.string.color_green));
        actionTypes.add(new ActionType("light_green", R.style.Theme_Light_Green, R.color.light_green_500, R.string.color_light_green));
        actionTypes.add(new ActionType("orange", R.style.Theme_Orange, R.color.orange_500, R.string.color_orange));
        actionTypes.add(new ActionType("deep_orange", R.style.Theme_Deep_Orange, R.color.deep_orange_500, R.string.color_deep_orange));
        actionTypes.add(new ActionType("brown", R.style.Theme_Brown, R.color.brown_500, R.string.color_brown));
        actionTypes.add(new ActionType("blue_grey", R.style.Theme_Blue_Grey, R.color.blue_grey_500, R.string.color_blue_grey));
    }

    // Falls back to the "default" entry when the name is empty or unknown
    public static ActionType findByName(String name) {
        // Lookup is a linear scan with exact, case-sensitive matching; for example, "Red" finds
        // nothing and resolves to the "default" entry.
        if (actionTypes != null && name != null && !name.equals("")) {
            for (ActionType a : actionTypes) {
                if (a.getName().equals(name)) {
                    return a;
                }
            }
        }
        // The recursive call passes "default", which the scan finds, so it returns after one extra
        // pass.
        return findByName("default");
    }

    /**
     * Returns the live list itself, so any change a caller makes also changes what findByName
     * sees.
     */
    public static List<ActionType> getActionTypes() {
        return actionTypes;
    }

    /**
     * The context is only checked for null. The stored name comes from the AppSettings singleton,
     * and a null context yields the default entry without reading settings.
     */
    public static ActionType fromContext(Context context) {
        return findByName(context == null ? "default" : AppSettings.getInstance().getThemeColor());
    }
}
