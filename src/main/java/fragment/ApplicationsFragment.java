/*
 * Lists the saved notification filters and lets the user add one by picking an app, open one for
 * editing, or remove one with a long press that can be undone. AppSettings holds the filters;
 * maximumRate shows them in the list, while alarmsChangedReceiver is the app picker, filled by
 * AppLoader only when the floating button opens the picker dialog. Choosing an app in the picker
 * calls onItemSelected, which builds a NotificationFilter, stores it and opens
 * ApplicationDetailFragment with both adapters. Both adapters are created in onStart, so onStart
 * must run before onClick uses the picker.
 */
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
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import cz.fendezo.mibandtools.R;

import adapter.ApplicationAdapter;
import adapter.ItemAdapter;
import base.BaseFragment;
import cz.fendezo.mibandtools.service.MiBandNotificationService;
import dialog.DialogBuilder;
import filter.NotificationFilter;
import model.AppFilter;
import settings.AppSettings;
import util.AppLoader;
import util.Patterns;

/**
 * The lint check flags the extra constructor; when the framework recreates this fragment it uses
 * the no-argument one, so eventProfiles starts at true.
 */
@SuppressLint("ValidFragment")
public class ApplicationsFragment extends BaseFragment implements View.OnClickListener,
        ApplicationAdapter.OnItemSelectedListener<AppFilter>, ApplicationAdapter.TextProvider<AppFilter> {

    /**
     * App picker adapter: created once in onStart, filled in onClick, and its items dropped in
     * onDestroyView.
     */
    private ApplicationAdapter<AppFilter> alarmsChangedReceiver;
    /**
     * List adapter over the stored filters; removals and undo go through it, each followed by
     * AppSettings.save().
     */
    private ItemAdapter<NotificationFilter> maximumRate;
    /**
     * Picker dialog currently shown, or null; any earlier one is dismissed before a new one is
     * shown or the detail screen opens.
     */
    private DialogBuilder adapter2;
    /**
     * Show-all-apps value the picker was last loaded with, used by onClick to detect that the
     * setting changed.
     */
    private boolean eventProfiles = true;

    public ApplicationsFragment() {
        super();
        // A retained instance keeps both adapters across activity recreation, so the null checks
        // in onStart reuse them.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
    }

    public ApplicationsFragment(final boolean eventProfiles) {
        this();
        this.eventProfiles = eventProfiles;
    }

    /**
     * The detail fragment gets both adapters so it can update the picker and the list; any failure
     * while swapping fragments is ignored.
     */
    private void showApplicationDetail(final NotificationFilter notification) {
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

        // Drops undo bars left from an earlier visit, so a stale undo cannot run after returning.
        SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (alarmsChangedReceiver == null) {
            // Starts without items; apps are loaded only when the picker is opened.
            alarmsChangedReceiver = new ApplicationAdapter<>(getActivity(), R.layout.widget_list_application, null);
            alarmsChangedReceiver.setItemListener(this);

            alarmsChangedReceiver.setTextProvider(this);
        }

        if (maximumRate == null) {
            maximumRate = new ItemAdapter<>(getActivity(), R.layout.widget_list_application_notification, AppSettings.getInstance().getNotifications());
        }

        // The list is looked up through the activity because by onStart the inflated view is
        // attached to it.
        final ListView appsList = (ListView) getActivity().findViewById(R.id.application_notification_list);
        appsList.setAdapter(maximumRate);
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final NotificationFilter notification = (NotificationFilter) parent.getItemAtPosition(position);
                replaceFragment(R.id.fragment_container, new ApplicationDetailFragment(notification, alarmsChangedReceiver, maximumRate));
            }
        });

        appsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                final NotificationFilter notification = (NotificationFilter) l.getAdapter().getItem(position);
                // The count is taken before the removal, so 1 means this entry is the package's
                // last filter; with two filters for a package the count is 2 and setSelected is
                // skipped.
                if (AppSettings.getInstance().findNotifications(notification.getPackageName()).size() == 1) {
                    alarmsChangedReceiver.setSelected(notification);
                }

                maximumRate.remove(notification);
                AppSettings.getInstance().save();
                // Also clears any notification the service holds for this package.
                MiBandNotificationService.clear(notification.getPackageName());

                // show message bar with undo action
                if (getActivity() != null) {
                    SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
                    SuperActivityToast messageBar = new SuperActivityToast(getActivity(), SuperToast.Type.BUTTON);
                    // The undo bar stays for 2750 ms.
                    messageBar.setDuration(2750);
                    messageBar.setText(getString(R.string.notification_removed));
                    messageBar.setButtonIcon(SuperToast.Icon.Dark.UNDO, getString(R.string.undo));
                    messageBar.setTouchToDismiss(true);
                    // Undo takes the app out of the picker again and puts the notification back
                    // into the list, then saves again.
                    messageBar.setOnClickWrapper(new OnClickWrapper(notification.toString(), new SuperToast.OnClickListener() {
                        @Override
                        public void onClick(final View view, Parcelable parcelable) {
                            // The picker entry is rebuilt from the filter's package name and
                            // label, since the original AppFilter is not kept.
                            alarmsChangedReceiver.addItem(new AppFilter(notification.getPackageName(), notification.getLabel()));
                            maximumRate.add(notification);
                            AppSettings.getInstance().save();
                        }
                    }));
                    messageBar.show();
                }

                return true;
            }
        });
    }

    @Override
    public void onItemSelected(AppFilter app) {
        DialogBuilder dialog = this.adapter2;
        if (dialog != null) {
            dialog.dismiss();
            this.adapter2 = null;
        }

        NotificationFilter notification = new NotificationFilter(app.getPackageName(), app.getApplicationName());
        // Silent filters get no vibration pattern; others get the default pattern built for this
        // filter.
        notification.setPattern(!notification.isSilent()
                ? Patterns.create(getActivity(), notification, Patterns.DEFAULT)
                : Patterns.none());
        // Stored before the detail screen opens; no save is called here.
        AppSettings.getInstance().addNotification(notification);
        showApplicationDetail(notification);
    }

    @Override
    public String getAppTitle(AppFilter app) {
        return app == null ? null : app.getApplicationName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter object is kept, since the instance is retained; only its loaded app list is
        // released.
        ApplicationAdapter<AppFilter> adapter = this.alarmsChangedReceiver;
        if (adapter != null) {
            adapter.setItems(null);
        }
    }

    @Override
    public void onClick(final View v) {
        v.performHapticFeedback(1);

        DialogBuilder dialog = this.adapter2;
        if (dialog != null) {
            dialog.dismiss();
            this.adapter2 = null;
        }

        // Reloads when the picker is empty or the setting changed since the last load; e.g.
        // eventProfiles true and setting now false reloads with all-apps off and sets
        // eventProfiles to false.
        if (ApplicationsFragment.this.alarmsChangedReceiver.isSelectionEmpty() || eventProfiles != AppSettings.getInstance().isShowAllApps()) {
            eventProfiles = AppSettings.getInstance().isShowAllApps();
            alarmsChangedReceiver.setItems(AppLoader.loadApps(getActivity(),
                    AppSettings.getInstance().getNotifications(),
                    true,
                    AppSettings.getInstance().isShowAllApps()));
        }

        // customView returns a more general builder type, hence the cast back to
        // DialogBuilder.Builder before negativeText and show.
        DialogBuilder shownDialog = this.adapter2 = ((DialogBuilder.Builder) new DialogBuilder.Builder(getActivity())
                .customView(R.layout.widget_custom_recycler_view_dialog, false))
                .negativeText(R.string.cancel)
                .show();
        // Connects the picker adapter to the dialog's recycler view and filter field, so choosing
        // an app reaches onItemSelected.
        this.alarmsChangedReceiver.setSelectionChangedListener(shownDialog, R.id.widget_custom_recycler_view, R.id.widget_custom_recycler_view_filter);
    }
}
