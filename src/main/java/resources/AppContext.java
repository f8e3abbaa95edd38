/*
 * Wraps an app's Resources so that string and text lookups swap the brand name "Mi Band" for the
 * connected device's brand, and so that scaled text sizes shrink to 90 percent. Most other
 * overrides simply forward to the wrapped instance. getString and getText fetch from the wrapped
 * Resources and pass the result through replaceBrandName, which reads the DeviceConfig singleton
 * on each call, so the outcome follows the current device and setting rather than a cached value.
 * The nested ContextWrapper applies the locale from LocaleHelper to its base context and lazily
 * builds one AppContext over that context's resources, handing it out from getResources. A static
 * helper also fetches strings through the application context.
 */
package resources;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.content.res.loader.ResourcesLoader;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cz.fendezo.mibandtools.MiBandToolsApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class AppContext extends Resources {

    /**
     * Matches "Mi Band" unless it is directly followed by " Tools" or " HRX", so "Mi Band Tools"
     * and an already replaced "Mi Band HRX" are left alone. Running the replacement again on its
     * own output therefore changes nothing more.
     */
    private static final Pattern ATTRS_02 = Pattern.compile("Mi Band(?! (Tools|HRX))");
    private static final Pattern ATTRS_03 = Pattern.compile("Amazfit(?! Tools)");

    /**
     * The wrapped Resources. Forwarding calls go to it rather than to the superclass state built
     * in the constructor.
     */
    private final Resources ATTRS_01;

    /**
     * The superclass is built from the argument's assets, metrics and configuration. The field is
     * assigned only after super returns, so it is still null while the superclass constructor
     * runs.
     */
    public AppContext(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        ATTRS_01 = resources;
    }

    /**
     * Get the string for the specified resource ID from the application context.
     *
     * @param actionType Resource ID
     * @param flags          Optional format arguments, or null
     * @return String instance, empty if there is no context or the ID is 0
     */
    public static String getLocalizedString(int actionType, Object... flags) {
        if (MiBandToolsApplication.getContext() != null && actionType != 0) {
            // A null or empty argument array picks the unformatted getString. Only a call with
            // format arguments takes the formatted branch.
            return flags == null || flags.length == 0
                    ? MiBandToolsApplication.getContext().getString(actionType)
                    : MiBandToolsApplication.getContext().getString(actionType, flags);
        }
        return "";
    }

    /**
     * Replace "Mi Band" with "Mi Band HRX" or "Amazfit", depending on the connected device.
     *
     * @param str Input string
     * @return Input string with replaced brand name
     */
    public static String replaceBrandName(String str) {
        // Like the CharSequence overload, this one checks isBrandReplacementEnabled. getString
        // routes here because the wrapped call returns String.
        if (str == null || !DeviceConfig.getInstance().isBrandReplacementEnabled() ||
                !(DeviceConfig.getInstance().isMiBandHrx() ||
                DeviceConfig.getInstance().isAmazfitArc() ||
                DeviceConfig.getInstance().isAmazfitCor() ||
                DeviceConfig.getInstance().isAmazfitBip() ||
                DeviceConfig.getInstance().isAmazfitBipLite() ||
                DeviceConfig.getInstance().isAmazfitBand() ||
                DeviceConfig.getInstance().isAmazfitCor2()))
            return str;
        // Each match becomes "Mi Band HRX" on an HRX device and "Amazfit" on every other listed
        // device. For example, on an Amazfit Bip, "Pair your Mi Band 4 with Mi Band Tools" becomes
        // "Pair your Amazfit 4 with Mi Band Tools".
        return ATTRS_02.matcher(str).replaceAll(DeviceConfig.getInstance().isMiBandHrx() ? "Mi Band HRX" : "Amazfit");
    }

    /**
     * Replace "Mi Band" with "Mi Band HRX" or "Amazfit", depending on the connected device,
     * if brand replacement is enabled.
     *
     * @param csq Input string
     * @return Input string with replaced brand name
     */
    public static CharSequence replaceBrandName(CharSequence csq) {
        // Null input or a disabled setting returns csq unchanged, including any spans it carries.
        if (csq != null && DeviceConfig.getInstance().isBrandReplacementEnabled()) {
            if (!DeviceConfig.getInstance().isMiBandHrx() &&
                    !DeviceConfig.getInstance().isAmazfitArc() &&
                    !DeviceConfig.getInstance().isAmazfitCor() &&
                    !DeviceConfig.getInstance().isAmazfitBip() &&
                    !DeviceConfig.getInstance().isAmazfitBipLite() &&
                    !DeviceConfig.getInstance().isAmazfitBand() &&
                    !DeviceConfig.getInstance().isAmazfitCor2())
                return csq;
            Matcher matcher = ATTRS_02.matcher(csq);
            // This first find only checks for a match, so text without one is returned as the same
            // object and no builder is allocated. reset then rewinds the matcher so the loop sees
            // that first match again.
            if (matcher.find()) {
                matcher.reset();
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                int lastEnd = 0;
                // Copies the text between matches and then the replacement, with lastEnd marking
                // where unconsumed input starts. With "A Mi Band, B Mi Band" on an HRX device, the
                // loop appends "A ", "Mi Band HRX", ", B ", "Mi Band HRX", and the final append
                // adds the empty tail.
                while (matcher.find()) {
                    // When the input is Spanned, appending its subSequence carries spans over for
                    // the unreplaced pieces, while the inserted brand text has none.
                    spannable.append(csq.subSequence(lastEnd, matcher.start()));
                    spannable.append(DeviceConfig.getInstance().isMiBandHrx() ? "Mi Band HRX" : "Amazfit");
                    lastEnd = matcher.end();
                }
                spannable.append(csq.subSequence(lastEnd, csq.length()));
                // When a match was found, the result is a SpannableStringBuilder rather than the
                // input's own type.
                return spannable;
            }
        }
        return csq;
    }

    /**
     * Like most overrides below, this one only delegates, so loaders added here change the wrapped
     * instance's lookups, not the superclass state.
     */
    @Override
    public void addLoaders(ResourcesLoader... loaders) {
        ATTRS_01.addLoaders(loaders);
    }

    @Override
    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        return ATTRS_01.getAnimation(id);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return ATTRS_01.getBoolean(id);
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return ATTRS_01.getColor(id);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        return ATTRS_01.getColor(id, theme);
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return ATTRS_01.getColorStateList(id);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        return ATTRS_01.getColorStateList(id, theme);
    }

    @Override
    public Configuration getConfiguration() {
        // Sets fontScale to 0.9 on the Configuration the wrapped instance returns, whatever scale
        // the system chose, and hands that same object back.
        Configuration configuration = ATTRS_01.getConfiguration();
        configuration.fontScale = 0.9f;
        return configuration;
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return ATTRS_01.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return ATTRS_01.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return ATTRS_01.getDimensionPixelSize(id);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = ATTRS_01.getDisplayMetrics();
        // scaledDensity is derived from density alone, not from the user's font scale. At density
        // 2.0 it becomes 1.8, so 10sp maps to 18 pixels instead of the 20 it gives at a scale of
        // 1.0.
        displayMetrics.scaledDensity = displayMetrics.density * 0.9f;
        return displayMetrics;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return ATTRS_01.getDrawable(id);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        return ATTRS_01.getDrawable(id, theme);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        return ATTRS_01.getDrawableForDensity(id, density);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        return ATTRS_01.getDrawableForDensity(id, density, theme);
    }

    @Override
    public float getFloat(int id) {
        return ATTRS_01.getFloat(id);
    }

    @Override
    public Typeface getFont(int id) throws NotFoundException {
        return ATTRS_01.getFont(id);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        return ATTRS_01.getFraction(id, base, pbase);
    }

    @Override
    public int getIdentifier(String actionType, String defType, String defPackage) {
        return ATTRS_01.getIdentifier(actionType, defType, defPackage);
    }

    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        return ATTRS_01.getIntArray(id);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return ATTRS_01.getInteger(id);
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return ATTRS_01.getLayout(id);
    }

    @Override
    public Movie getMovie(int id) throws NotFoundException {
        return ATTRS_01.getMovie(id);
    }

    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return ATTRS_01.getQuantityString(id, quantity);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        return ATTRS_01.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return ATTRS_01.getQuantityText(id, quantity);
    }

    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        return ATTRS_01.getResourceEntryName(resid);
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException {
        return ATTRS_01.getResourceName(resid);
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        return ATTRS_01.getResourcePackageName(resid);
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        return ATTRS_01.getResourceTypeName(resid);
    }

    @Override
    public String getString(int id) throws NotFoundException {
        // Id 0 short-circuits to an empty string without a lookup on the wrapped instance.
        if (id == 0)
            return "";
        return replaceBrandName(ATTRS_01.getString(id));
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        if (id == 0)
            return "";
        // Formatting happens in the wrapped call first, so a "Mi Band" that arrives through
        // formatArgs is replaced as well.
        return replaceBrandName(ATTRS_01.getString(id, formatArgs));
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        // Array lookups return the wrapped values unchanged, because brand replacement is applied
        // only in the single string and text getters.
        return ATTRS_01.getStringArray(id);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        if (id == 0)
            return "";
        // The static return type CharSequence selects the CharSequence overload, which keeps
        // styled text's spans wherever no brand name occurs.
        return replaceBrandName(ATTRS_01.getText(id));
    }

    @Override
    public CharSequence getText(int id, CharSequence bufferType) {
        return replaceBrandName(ATTRS_01.getText(id, bufferType));
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return ATTRS_01.getTextArray(id);
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        ATTRS_01.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValue(String actionType, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        ATTRS_01.getValue(actionType, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        ATTRS_01.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
        return ATTRS_01.getXml(id);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        return ATTRS_01.obtainAttributes(set, attrs);
    }

    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        return ATTRS_01.obtainTypedArray(id);
    }

    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        return ATTRS_01.openRawResource(id);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        return ATTRS_01.openRawResource(id, value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
        return ATTRS_01.openRawResourceFd(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        ATTRS_01.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
        ATTRS_01.parseBundleExtras(parser, outBundle);
    }

    @Override
    public void removeLoaders(ResourcesLoader... loaders) {
        ATTRS_01.removeLoaders(loaders);
    }

    @Override
    public void updateConfiguration(Configuration configuration, DisplayMetrics metrics) {
        // Only the wrapped instance is updated. The configuration and metrics overrides read from
        // it, so they see the new values.
        ATTRS_01.updateConfiguration(configuration, metrics);
    }

    /**
     * Context wrapper whose resources are wrapped in an {@link AppContext}, falling back to the
     * base resources if wrapping fails.
     */
    public static final class ActionType extends ContextWrapper {

        /**
         * Created on the first getResources call and reused afterwards.
         */
        private AppContext ATTRS_01;

        public ActionType(Context base) {
            // Shown in the language chosen in the settings.
            super(utils.LocaleHelper.applyLocale(base));
        }

        @Override
        public Resources getResources() {
            // Any Throwable, including one from building the wrapper, falls back to the base
            // resources. The field then stays null, so the next call tries to build the wrapper
            // again.
            try {
                if (ATTRS_01 == null)
                    ATTRS_01 = new AppContext(super.getResources());
                return ATTRS_01;
            } catch (Throwable e) {
                return super.getResources();
            }
        }

    }

}
