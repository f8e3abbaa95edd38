package cz.fendezo.mibandtools.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import cz.fendezo.mibandtools.R;
import helper.PluginTitles;
import plugin.PluginAction;
import plugin.PluginActionFragment;
import plugin.PluginEventFragment;
import ui.BasePreferenceFragment;

/**
 * The plug-in's edit screen, which an automation app opens: EDIT_CONDITION shows the events,
 * EDIT_SETTING the actions. What is picked goes back as the app's bundle and blurb; leaving
 * without a pick gives no result.
 */
public class PluginActivity extends AppCompatActivity {

    public static final String ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    /** The stored action's command, in the bundle. */
    public static final String EXTRA_COMMAND = "command";
    /** The stored action's custom notification (a PluginAction as JSON), in the bundle. */
    public static final String EXTRA_NOTIFICATION = "notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (savedInstanceState != null)
            return;
        Fragment fragment;
        if (ACTION_EDIT_CONDITION.equals(getIntent().getAction())) {
            fragment = new PluginEventFragment();
        } else {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
            String notification = bundle == null ? null : bundle.getString(EXTRA_NOTIFICATION);
            fragment = new PluginActionFragment(notification != null ? new Gson().fromJson(notification, PluginAction.class)
                    : new PluginAction(bundle == null ? null : bundle.getString(EXTRA_COMMAND)));
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The screens title themselves with the app's name; the host's part goes below it.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(PluginTitles.getPluginTitle(this));
    }

    /** Returns the picked event's intent, or the picked action as bundle and blurb, and closes. */
    public void finishWithResult(BasePreferenceFragment fragment) {
        if (fragment instanceof PluginEventFragment && ((PluginEventFragment) fragment).hasPendingIntent()) {
            setResult(RESULT_OK, ((PluginEventFragment) fragment).getPendingIntent());
        } else if (fragment instanceof PluginActionFragment && ((PluginActionFragment) fragment).getPluginAction().isChanged()) {
            PluginAction action = ((PluginActionFragment) fragment).getPluginAction();
            String command = action.getCommand();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_COMMAND, command);
            // No command: the action is its custom notification.
            if (command == null)
                bundle.putString(EXTRA_NOTIFICATION, new Gson().toJson(action));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BUNDLE, bundle)
                    .putExtra(EXTRA_BLURB, command != null ? command : getString(R.string.plugin_action_custom_notification)));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BasePreferenceFragment && getSupportFragmentManager().getBackStackEntryCount() == 0)
            ((BasePreferenceFragment) fragment).onBackPressed();
        if (!isFinishing())
            super.onBackPressed();
    }
}
