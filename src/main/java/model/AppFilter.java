/*
 * Describes a filter for one application, identified by its package name, with a display name kept
 * alongside; both fields are serialized. Equality and hashing use only the package name, and icons
 * come from the package manager, or from a bundled drawable for the wildcard.
 */
package model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cz.fendezo.mibandtools.R;

import serialization.SerializedField;
import support.ContextResources;

public class AppFilter extends Filter {

    @SerializedField("packageName")
    protected String packageName;

    @SerializedField("applicationName")
    protected String applicationName;

    public AppFilter(String packageName, String applicationName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(null == obj) {
            return false;
        }
        if(!(obj instanceof AppFilter)) {
            return false;
        }

        AppFilter af = (AppFilter) obj;
        // The application name is ignored, so two filters for the same package with different
        // labels are equal; hashCode must stay in step with this.
        return this.packageName.equals(af.packageName);
    }

    @Override
    public int hashCode() {
        return this.packageName.hashCode();
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    // matches every application
    public boolean isWildcard() {
        return this.packageName != null && this.packageName.equals("application://**");
    }

    public void setApplicationName(final String applicationName) {
        this.applicationName = applicationName;
    }

    public Drawable getIcon(Context context) {
        if(null == context) {
            return null;
        }
        // The wildcard pattern is not an installed package, so it gets a bundled icon instead of a
        // package manager lookup.
        if(this.isWildcard()) {
            return ContextResources.getDrawable(context, R.drawable.ic_apps_black_48dp);
        }
        // Any failure, such as an uninstalled package, reaches the caller as null rather than an
        // exception.
        try {
            return context.getPackageManager().getApplicationIcon(this.packageName);
        } catch(Throwable ignore) {
            // icon lookup failed -- ignore it
            return null;
        }
    }

    @Override
    public FilterOptions getOptions() {
        // Application filters carry no extra options, so callers get null.
        return null;
    }

}
