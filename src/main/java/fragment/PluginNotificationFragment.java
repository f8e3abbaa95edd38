package fragment;

import android.annotation.SuppressLint;

import cz.fendezo.mibandtools.R;

import base.ArrayAdapterBase;

@SuppressLint("ValidFragment")
public class PluginNotificationFragment extends ArrayAdapterBase {

    public PluginNotificationFragment(NotificationArgs notificationArgs) {
        super(notificationArgs);
    }

    @Override
    public int getXmlResource() {
        return R.xml.fragment_plugin_notification;
    }

    @Override
    public int getContainerId() {
        // Attaches to the activity's root content view, so the fragment fills the whole screen.
        return android.R.id.content;
    }

    @Override
    public void onInitialize() {
        super.onInitialize();

        // The title view may be absent.
        if (getTitleView() != null) {
            getTitleView().setTypeface(TypefaceProvider.forActivity(getHostActivity()));
        }

        setActionBarTitle(getHostActivity(), R.string.app_name);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Cancelling also closes the host activity.
        getHostActivity().finish();
    }

}
