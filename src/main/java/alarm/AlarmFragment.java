/*
 * Shows the saved alarms in a list with a floating quick-add menu, and opens a detail fragment to
 * add or edit an alarm. The list adapter is built once in onResume from AppSettings and shared
 * with each detail fragment opened here. Quick-menu items create an alarm, save it through
 * AppSettings and open it in the detail fragment. Long-pressing an item removes and saves at once,
 * and an undo toast puts the same object back. A local "alarmsChanged" broadcast refreshes the
 * list while the fragment is resumed.
 */
package alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;

import cz.fendezo.mibandtools.R;

import adapter.AlarmAdapter;

import util.Toaster;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import model.Alarm;

import base.BaseFragment;

import settings.AppSettings;

import android.support.v4.content.LocalBroadcastManager;

import device.DeviceLimits;

import ui.AlarmDetailFragment;

public class AlarmFragment extends BaseFragment {
    /**
     * Built lazily in onResume and kept for the life of this instance; null until the first
     * resume, which the receiver checks for.
     */
    private AlarmAdapter<Alarm> adapter2;

    public AlarmFragment() {
        // Retaining the instance across configuration changes keeps adapter2, so the adapter is
        // not rebuilt on rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    private void showFragment(Alarm alarm, boolean callOnStart, boolean addToBackStack) {
        try {
            // Any Throwable from building or swapping in the detail fragment is caught here, so a
            // failed navigation leaves the list on screen.
            replaceFragment(R.id.fragment_container, new AlarmDetailFragment(alarm, adapter2, callOnStart, addToBackStack));
        } catch (Throwable t) {
        }
    }

    /**
     * Adds one menu entry per string in the repeat_mode_quick array; each entry's position decides
     * the new alarm's repeat mode.
     */
    private void setupFloatingMenu(final FloatingActionMenu menu) {
        menu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main button toggles the menu open or closed with animation, after a
                // key-style haptic tick.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                menu.toggle(true);
            }
        });

        String[] menuItems = getContext().getResources().getStringArray(R.array.repeat_mode_quick);

        // i and pressedId always hold the same value, so index equals the entry's position in the
        // string array.
        for (int i = 0, pressedId = 0; i < menuItems.length; i++, pressedId++) {
            final int index = pressedId;
            addMenuItem(menu, menuItems[i], R.drawable.fab_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fourth entry makes a smart-days alarm. With no free smart alarm slot it
                    // only shows a toast and adds nothing.
                    if (index == 3 && Alarm.getFirstDay() == null) {
                        Toaster.showToast(getActivity(), getActivity().getString(R.string.nda_repeat_mode_days_smart_invalid_toast, DeviceLimits.SMART_ALARM_SLOTS), true);
                        return;
                    }
                    Alarm alarm = new Alarm();
                    // Map the quick menu position to a repeat mode
                    int repeatFlag = 5;
                    if (index == 0) {
                        repeatFlag = 0;
                    } else if (index == 1) {
                        repeatFlag = 2;
                    } else if (index == 2) {
                        repeatFlag = 3;
                    } else if (index == 3) {
                        repeatFlag = 4;
                    }

                    // Position 0 gives mode 0, 1 gives 2, 2 gives 3, 3 gives 4, and any later
                    // entry keeps the fallback 5.
                    alarm.setRepeatMode(repeatFlag);
                    alarm.setLabel(null);
                    AppSettings.getInstance().saveAlarm(alarm);

                    // These defaults are set after saveAlarm has run, on the same object that the
                    // detail fragment receives.
                    if (alarm.isEnabled()) {
                        alarm.setEnabled(AppSettings.getInstance().getDefaultEnabled());
                        alarm.setEarlyBird(30);
                        alarm.setNotificationArea(true);
                    }

                    // Only the second entry opens with callOnStart false and addToBackStack true;
                    // every other entry does the reverse.
                    showFragment(alarm, index != 1, index == 1);
                }
            });
        }
    }

    /**
     * Redraws the list from the adapter's current data; it is registered in onResume and removed
     * in onPause, so it fires only while resumed.
     */
    private BroadcastReceiver alarmsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context, R.string.navigation_alarms);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        setupFloatingMenu(((FloatingActionMenu) view.findViewById(R.id.fam)));

        ListView notificationList = (ListView) view.findViewById(R.id.alarm_notification_list);
        View noData = view.findViewById(R.id.alarm_notification_list_empty);
        // When the adapter has no alarms, the list shows the empty placeholder view instead.
        notificationList.setEmptyView(noData);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(alarmsChangedReceiver);
        // Clears any pending undo toast so it cannot run its click handler after the fragment
        // leaves the foreground.
        SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter2 == null) {
            adapter2 = new AlarmAdapter<>(getActivity(), R.layout.widget_list_alarm_notification, AppSettings.getInstance().getAlarms());
        }

        // The list is found through the activity, so this relies on the fragment's view already
        // being attached when onResume runs.
        final ListView view = (ListView) getActivity().findViewById(R.id.alarm_notification_list);
        view.setAdapter(adapter2);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pressedViewId, long position) {
                Alarm alarm = (Alarm) parent.getItemAtPosition(pressedViewId);
                // Existing alarms open with both flags false, unlike the quick-add path.
                replaceFragment(R.id.fragment_container, new AlarmDetailFragment(alarm, adapter2, false, false));
            }
        });

        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Alarm alarm = (Alarm) parent.getAdapter().getItem(position);
                // The alarm is removed from the adapter and the settings are saved immediately;
                // the toast below only offers to reverse this.
                adapter2.remove(alarm);
                alarm.setDirty(getActivity());
                AppSettings.getInstance().save();

                // Mode 4 alarms also have their smart state switched off with FALSE and true; undo
                // passes null and false instead.
                if (alarm.getRepeatMode() == 4) {
                    alarm.applySmartState(getActivity(), Boolean.FALSE, true);
                }

                if (getActivity() != null) {
                    SuperActivityToast.clearSuperActivityToastsForActivity(getActivity());
                    SuperActivityToast snackbar = new SuperActivityToast(getActivity(), SuperToast.Type.BUTTON);
                    // The undo toast stays up for 2750 ms; tapping it dismisses it without
                    // undoing.
                    snackbar.setDuration(2750);
                    snackbar.setText(getString(R.string.notification_removed));
                    snackbar.setButtonIcon(SuperToast.Icon.Dark.UNDO, getString(R.string.undo));
                    snackbar.setTouchToDismiss(true);
                    snackbar.setOnClickWrapper(new OnClickWrapper(alarm.toString(), new SuperToast.OnClickListener() {
                        @Override
                        public void onClick(View view, Parcelable token) {
                            // Undo re-adds the same captured object, marks it dirty and saves
                            // again, mirroring the removal steps.
                            adapter2.add(alarm);
                            alarm.setDirty(getActivity());
                            AppSettings.getInstance().save();
                            if (alarm.getRepeatMode() == 4) {
                                alarm.applySmartState(getActivity(), null, false);
                            }
                        }
                    }));
                    snackbar.show();
                }

                // Returning true consumes the long press, so the item's normal click handler does
                // not also open the detail view.
                return true;
            }
        });

        adapter2.notifyDataSetChanged();
        Alarm.refreshAll(getActivity());
        // Registration comes after the adapter and listeners are set, so a broadcast received now
        // always finds adapter2 ready.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(alarmsChangedReceiver, new IntentFilter("alarmsChanged"));
    }
}
