/*
 * Lists the stored heart-rate measurements newest first, opens a dialog with a measurement's value
 * when it is tapped, and deletes it on a long press while offering undo. createContentView must
 * run before onInitialize, which opens the Realm and wires the adapter and listeners. onRelease
 * closes that Realm, and onRefresh passes the current maximum rate to the adapter again.
 */
package fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.widget.HeartRateDialog;

import io.realm.Realm;
import io.realm.Sort;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

import heartrate.ToastHelper;

import app.AlarmsFragment;

import settings.AppSettings;

import model.HeartRateZone;

public class HeartRateFragment extends AlarmsFragment
{
	private ListView measurementList;

	private ToastHelper adapter;
	private Realm realm;


	public HeartRateFragment()
	{
		super(R.string.subtitle_heart_rate_measurements, R.drawable.ic_list_white_48dp, true, false);
	}


	@Override
	public void onInitialize()
	{
		super.onInitialize();

		// This instance backs the query results for the fragment's lifetime and is closed in
		// onRelease.
		realm = Realm.getDefaultInstance();

		(adapter = new ToastHelper(getHostContext(), R.layout.widget_list_heart_rate, realm.where(HeartRateZone.class)
										.sort("timestamp", Sort.DESCENDING)
										.findAll()))
						.setProgress(AppSettings.getInstance()
						.getHeartRateMonitorFeature()
						.getMaximumRate());

		// Needs measurementList from createContentView. If that has not run yet, this throws
		// NullPointerException.
		measurementList.setAdapter(adapter);
		// A tap shows only the measurement's value in a dialog and changes nothing.
		measurementList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				HeartRateDialog.showResult(getHostContext(), ((HeartRateZone) adapter.getItem(position))
						.getValue());
			}
		});
		measurementList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// executeTransaction runs the deletion synchronously and commits before returning.
				realm.executeTransaction(new Realm.Transaction()
				{
					@Override
					public void execute(final Realm transactionRealm)
					{
						try
						{
							// Positions follow the descending timestamp sort, so position 0 is the
							// newest measurement.
							final HeartRateZone
									item = (HeartRateZone) adapter.getItem(position);

							// Keep a detached copy so the removal can be undone
							final HeartRateZone copy = new HeartRateZone();
							copy.setTime(item.getTime());
							copy.setValue(item.getValue());
							// After this call the managed item is invalid, which is why time and
							// value were read into the copy first.
							item.deleteFromRealm();

							// The deletion has already happened at this point; without a host
							// activity it simply gets no undo toast.
							if (HeartRateFragment.this.getHostActivity() != null)
							{
								// Clearing earlier toasts leaves only the latest removal offering
								// undo.
								SuperActivityToast.clearSuperActivityToastsForActivity(HeartRateFragment.this.getHostActivity());
								SuperActivityToast snackbarPopup = new SuperActivityToast(HeartRateFragment.this.getHostActivity(), SuperToast.Type.BUTTON);
								// Duration is in milliseconds, so undo stays available for two
								// seconds.
								snackbarPopup.setDuration(2000);
								snackbarPopup.setText(HeartRateFragment.this.getStringResource(R.string.heart_rate_removed));
								snackbarPopup.setButtonIcon(SuperToast.Icon.Dark.UNDO, HeartRateFragment.this.getStringResource(R.string.undo));
								snackbarPopup.setTouchToDismiss(true);

								snackbarPopup.setOnClickWrapper(new OnClickWrapper(copy.toString(), new SuperToast.OnClickListener()
								{
									@Override
									public void onClick(View snackbar, Parcelable bundledRemovalInfo)
									{
										// Undo runs on transactionRealm, the Realm handed to the
										// outer transaction, not on realm.
										transactionRealm.executeTransaction(new Realm.Transaction()
										{
											@Override
											public void execute(Realm undoRealm)
											{
												// copyToRealm inserts the detached copy as a new
												// managed object, so the live results show it again.
												undoRealm.copyToRealm(copy);
											}
										});
									}
								}));

								snackbarPopup.show();
							}
						}
						catch (Throwable e)
						{
							// nop
						}
					}
				});

				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
	}


	@Override
	public void onRelease()
	{
		super.onRelease();

		// realm stays null if onInitialize never ran, so there is nothing to close.
		if (realm != null)
		{
			realm.close();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The container is not attached here because the fragment host adds the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_heart_rate_measurements, container, false);
		(measurementList = (ListView) rootView.findViewById(R.id.heart_rate_list))
				.setEmptyView(rootView.findViewById(R.id.heart_rate_list_empty));


		return rootView;
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();

		// The adapter exists only after onInitialize, so an earlier refresh skips the update.
		if (adapter != null && getHostContext() != null)
		{
			adapter.setProgress(AppSettings.getInstance()
					.getHeartRateMonitorFeature()
					.getMaximumRate());
		}
	}
}
