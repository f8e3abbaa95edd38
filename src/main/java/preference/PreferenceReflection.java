/*
 * Looks up a non-public method and a non-public field of Android's Preference by reflection once,
 * in the static initializer, and lets callers write that field on any preference. A lookup that
 * throws a caught exception leaves its handle null instead of stopping class loading, so every
 * later use must tolerate a null handle.
 */
package preference;

import android.preference.Preference;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class PreferenceReflection {
    private static final Method onAttachedToHierarchyMethod;
    private static final Field canRecycleLayoutField;

    static {
        Method onAttachedToHierarchy = null;
        try {
            onAttachedToHierarchy = Preference.class.getDeclaredMethod("onAttachedToHierarchy", PreferenceManager.class);
            // Makes the non-public method callable through the cached handle.
            onAttachedToHierarchy.setAccessible(true);
        } catch (Exception ignored) {
        }
        onAttachedToHierarchyMethod = onAttachedToHierarchy;

        Field mCanRecycleLayout = null;
        try {
            // Only NoSuchFieldException is caught here, whereas the method lookup catches any
            // Exception.
            mCanRecycleLayout = Preference.class.getDeclaredField("mCanRecycleLayout");
            mCanRecycleLayout.setAccessible(true);
        } catch (final NoSuchFieldException ignored) {
        }
        canRecycleLayoutField = mCanRecycleLayout;
    }

    // A missing field (null) is silently ignored via the NullPointerException catch.
    static void setCanRecycleLayout(final Preference preference, final boolean value) {
        try {
            canRecycleLayoutField.set(preference, value);
        } catch (final IllegalAccessException e) {
            // An access failure is printed and the preference keeps its previous field value.
            e.printStackTrace();
        } catch (final NullPointerException ignored) {
        }
    }
}
