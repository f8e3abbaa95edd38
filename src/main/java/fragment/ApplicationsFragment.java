package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;

import cz.fendezo.mibandtools.R;

import action.ActionHandler;
import adapter.ApplicationAdapter;
import adapter.NotificationAdapter;
import adapter.RecyclerAdapter;
import base.BaseFragment;
import dialog.CustomDialog;
import messagebar.ActionIcon;
import messagebar.MessageBar;
import messagebar.MessageBarStyle;
import messagebar.OnActionClickListener;
import model.AppInfo;
import model.AppNotification;
import model.NotificationCleaner;
import settings.AppSettings;
import util.AppLoader;
import util.Patterns;

/**
 * The extra constructor only sets eventProfiles; when the framework recreates this fragment it
 * uses the no-argument constructor, so eventProfiles is back to true.
 */
@SuppressLint("ValidFragment")
public class ApplicationsFragment extends BaseFragment implements View.OnClickListener,
        RecyclerAdapter.OnItemSelectedListener<AppInfo>, RecyclerAdapter.TextProvider<AppInfo> {

    private ApplicationAdapter<AppInfo> alarmsChangedReceiver;
    private NotificationAdapter<AppNotification> maximumRate;
    private CustomDialog adapter2;
    /**
     * Holds the show-all-apps setting that the app list was last loaded with; onClick compares it
     * to decide whether to reload.
     */
    private boolean eventProfiles = true;

    public ApplicationsFragment() {
        super();
        // Retained across configuration changes, so the adapters below survive while the view is
        // rebuilt.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
    }

    public ApplicationsFragment(final boolean eventProfiles) {
        this();
        this.eventProfiles = eventProfiles;
    }

    private void showApplicationDetail(final AppNotification notification) {
        // Any failure while switching fragments is dropped, so the notification stays added even
        // if its detail screen does not open.
        try {
            replaceFragment(R.id.fragment_container, new ApplicationDetailFragment(notification, this.alarmsChangedReceiver, this.maximumRate));
        } catch (Throwable t) { /* do nothing */ }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context, R.string.navigation_applications);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_application, container, false);
        ((FloatingActionButton) v.findViewById(R.id.fab)).setOnClickListener(this);
        ((ListView) v.findViewById(R.id.application_notification_list)).setEmptyView(v.findViewById(R.id.application_notification_list_empty));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        MessageBar.clear(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adapters are created once per instance and reused on every start, keeping their items
        // and selection.
        if (alarmsChangedReceiver == null) {
            alarmsChangedReceiver = new ApplicationAdapter<>(getActivity(), R.layout.widget_list_application, null);
            alarmsChangedReceiver.setItemListener(this);

            alarmsChangedReceiver.setTextProvider(this);
        }

        if (maximumRate == null) {
            maximumRate = new NotificationAdapter<>(getActivity(), R.layout.widget_list_application_notification, AppSettings.getInstance().getNotifications());
        }

        final ListView appsList = (ListView) getActivity().findViewById(R.id.application_notification_list);
        appsList.setAdapter(maximumRate);
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final AppNotification notification = (AppNotification) parent.getItemAtPosition(position);
                replaceFragment(R.id.fragment_container, new ApplicationDetailFragment(notification, alarmsChangedReceiver, maximumRate));
            }
        });

        appsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                final AppNotification notification = (AppNotification) l.getAdapter().getItem(position);
                // Counted before removal, so a size of 1 means this is the last notification for
                // its package.
                if (AppSettings.getInstance().findNotifications(notification.getPackageName()).size() == 1) {
                    alarmsChangedReceiver.setSelected(notification);
                }

                // The removal is saved before the package's posted notifications are cleared.
                maximumRate.remove(notification);
                AppSettings.getInstance().save();
                NotificationCleaner.clear(getActivity(), notification.getPackageName());

                // show message bar with undo action
                if (getActivity() != null) {
                    MessageBar.clear(getActivity());
                    MessageBar messageBar = new MessageBar(getActivity(), MessageBarStyle.BUTTON);
                    messageBar.setDuration(2750);
                    messageBar.setMessage(getString(R.string.notification_removed));
                    messageBar.setAction(ActionIcon.UNDO, getString(R.string.undo));
                    messageBar.setCancelable(true);
                    // Undo puts the app back into the picker and the notification back into the
                    // list, then saves again.
                    messageBar.setListener(new ActionHandler(notification.toString(), new OnActionClickListener() {
                        @Override
                        public void onActionClick(final View view, Parcelable parcelable) {
                            alarmsChangedReceiver.addItem(new AppInfo(notification.getPackageName(), notification.getName()));
                            maximumRate.add(notification);
                            AppSettings.getInstance().save();
                        }
                    }));
                    messageBar.show();
                }

                // Consumes the long press so the item click does not also open the detail screen.
                return true;
            }
        });
    }

    @Override
    public void onItemSelected(AppInfo app) {
        // Only one picker dialog is kept; picking an app closes it before the detail screen opens.
        CustomDialog dialog = this.adapter2;
        if (dialog != null) {
            dialog.dismiss();
            this.adapter2 = null;
        }

        AppNotification notification = new AppNotification(app);
        // Silent notifications get an empty pattern; all others start from the default pattern.
        notification.setPattern(!notification.isSilent()
                ? Patterns.create(getActivity(), notification, Patterns.DEFAULT)
                : Patterns.none());
        AppSettings.getInstance().addNotification(notification);
        showApplicationDetail(notification);
    }

    @Override
    public String getAppTitle(AppInfo app) {
        return app == null ? null : app.getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ApplicationAdapter<AppInfo> adapter = this.alarmsChangedReceiver;
        if (adapter != null) {
            // Drops the loaded app list with the view; the next FAB click finds the selection
            // empty and reloads it.
            adapter.setItems(null);
        }
    }

    @Override
    public void onClick(final View v) {
        v.performHapticFeedback(1);

        CustomDialog dialog = this.adapter2;
        if (dialog != null) {
            dialog.dismiss();
            this.adapter2 = null;
        }

        // Reloads when nothing is loaded or the show-all setting changed since the last load.
        if (ApplicationsFragment.this.alarmsChangedReceiver.isSelectionEmpty() || eventProfiles != AppSettings.getInstance().isShowAllApps()) {
            eventProfiles = AppSettings.getInstance().isShowAllApps();
            alarmsChangedReceiver.setItems(AppLoader.loadApps(getActivity(),
                    AppSettings.getInstance().getNotifications(),
                    true,
                    AppSettings.getInstance().isShowAllApps()));
        }

        // Kept in adapter2 so the next click or an app selection can dismiss it.
        CustomDialog shownDialog = this.adapter2 = new CustomDialog.Builder(getActivity())
                .setNegativeText(R.string.cancel)
                .setCustomView(R.layout.widget_custom_recycler_view_dialog, false)
                .show();
        this.alarmsChangedReceiver.setSelectionChangedListener(shownDialog, R.id.widget_custom_recycler_view, R.id.widget_custom_recycler_view_filter);
    }
}
