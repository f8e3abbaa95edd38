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

import adapter.ToastHelper;

import snackbar.ButtonStyle;
import snackbar.OnButtonClickListener;
import snackbar.SnackbarPopup;
import snackbar.SnackbarType;

import base.BaseFragment;

import settings.AppSettings;

import action.ButtonAction;

import model.HeartRate;

public class HeartRateFragment extends BaseFragment
{
	private ListView earlyBird;

	private ToastHelper BLACK_ICONS;
	/**
	 * Opened in onInitialize and closed in onRelease. The adapter's query results come from this
	 * Realm, so it has to stay open while the list is shown.
	 */
	private Realm heartRateNotification;


	public HeartRateFragment()
	{
		super(R.string.subtitle_heart_rate_measurements, R.drawable.ic_list_white_48dp, true, false);
	}


	@Override
	public void onInitialize()
	{
		super.onInitialize();

		heartRateNotification = Realm.getDefaultInstance();

		(BLACK_ICONS = new ToastHelper(getHostContext(), R.layout.widget_list_heart_rate, heartRateNotification.where(HeartRate.class)
										.ll111l11lllll1ll11ll11ll1l1l111l1ll1l11ll111ll11ll11ll11l1l11l1l11l11ll1l11llll11lll1l1lll1ll11l1l1lllll1l1l1l1llll1111llll1l11("timestamp", Sort.DESCENDING)
										.l111l1lll1l1l1111ll1l1l11l11l1l1lll11ll111111111l111111ll1ll1lllll111ll1111111ll111l11ll1111ll1lllll1ll1l1l1lllll1lllll11l1ll11()))
						.setDisplayOptions(AppSettings.getInstance()
						.getHeartRateSettings()
						.getDisplayOptions());

		// Needs earlyBird from createContentView. If that has not run yet, this throws
		// NullPointerException.
		earlyBird.setAdapter(BLACK_ICONS);
		earlyBird.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				HeartRateDialog.show(getHostContext(), ((HeartRate) BLACK_ICONS.getItem(position))
						.getTimestamp());
			}
		});
		earlyBird.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				heartRateNotification.executeTransaction(new Realm.Transaction()
				{
					@Override
					public void execute(final Realm triggeringActivity)
					{
						// Anything thrown here is caught below and dropped, so executeTransaction
						// sees the body finish normally. If the failure comes before the popup is
						// built, no undo is offered.
						try
						{
							final HeartRate
									item = (HeartRate) BLACK_ICONS.getItem(position);

							// Keep a detached copy so the removal can be undone
							final HeartRate copy = new HeartRate();
							// Only timestamp and value go into the copy, so undo restores no other
							// field of item.
							copy.setTimestamp(item.getTimestamp());
							copy.setValue(item.getValue());
							item.l111l1lll1l1l1111ll1l1l11l11l1l1lll11ll111111111l111111ll1ll1lllll111ll1111111ll111l11ll1111ll1lllll1ll1l1l1lllll1lllll11l1ll11();

							// With no host activity, the change still goes through, but without an
							// undo popup.
							if (HeartRateFragment.this.getHostActivity() != null)
							{
								// Any earlier popup is dismissed first, so only one undo offer
								// shows at a time.
								SnackbarPopup.dismiss(HeartRateFragment.this.getHostActivity());
								SnackbarPopup snackbarPopup = new SnackbarPopup(HeartRateFragment.this.getHostActivity(), SnackbarType.BUTTON);
								snackbarPopup.setDuration(2000);
								snackbarPopup.setMessage(HeartRateFragment.this.getStringResource(R.string.heart_rate_removed));
								snackbarPopup.setButton(ButtonStyle.DEFAULT, HeartRateFragment.this.getStringResource(R.string.undo));
								snackbarPopup.setDismissible(true);

								snackbarPopup.setAction(new ButtonAction(copy.toString(), new OnButtonClickListener()
								{
									@Override
									public void onButtonClick(View snackbar, Parcelable bundledRemovalInfo)
									{
										// Undo runs on triggeringActivity, the Realm handed to the
										// outer transaction, not on heartRateNotification.
										triggeringActivity.executeTransaction(new Realm.Transaction()
										{
											@Override
											public void execute(Realm undoRealm)
											{
												undoRealm.ll11ll111llll11lllll1l1ll1111111lll111lllll11l11l1ll1l11l11l1l111lll1l1l1llllll1l1l11llll11ll1l1llll1l11111ll11l1lllll1ll1lll11(copy);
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

				// Returning true consumes the long press.
				return true;
			}
		});
	}


	@Override
	public void onRelease()
	{
		super.onRelease();

		// This is null if onInitialize never ran.
		if (heartRateNotification != null)
		{
			heartRateNotification.close();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_heart_rate_measurements, container, false);
		(earlyBird = (ListView) rootView.findViewById(R.id.heart_rate_list))
				.setEmptyView(rootView.findViewById(R.id.heart_rate_list_empty));


		return rootView;
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();

		// Skipped before onInitialize has set the adapter, or while there is no host context.
		if (BLACK_ICONS != null && getHostContext() != null)
		{
			BLACK_ICONS.setDisplayOptions(AppSettings.getInstance()
					.getHeartRateSettings()
					.getDisplayOptions());
		}
	}
}
