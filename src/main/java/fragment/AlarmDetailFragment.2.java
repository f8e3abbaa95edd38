/*
 * Builds the detail screen for an alarm or timer notification on top of BaseDetailFragment. The
 * constructor keeps the alarm and its store and caches the alarm's interval code. The base class
 * then asks for a preference layout, category layouts and a bottom info entry. onCreatePreferences
 * sets the title and subtitle from the alarm.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;

import cz.fendezo.mibandtools.R;

@SuppressLint("ValidFragment")
public class AlarmDetailFragment extends BaseDetailFragment {

	private boolean hasDefaults;
	private boolean inverted;
	private int interval;

	public AlarmDetailFragment(Alarm helper, AlarmStore store, boolean hasDefaults, boolean inverted) {
		super(helper);
		this.helper = helper;
		this.store = store;
		this.hasDefaults = hasDefaults;
		this.inverted = inverted;

		// The interval is read once here, and a null alarm gives 0.
		this.interval = helper != null ? helper.getInterval() : 0;
	}

	// Picks the preference layout that matches the alarm's interval kind.
	@Override
	public int getPreferenceXml() {
		// Codes 0 to 5 each map to one layout. A null alarm or any other code yields 0, for
		// example code 6 falls through to 0.
		if (helper == null) {
			return 0;
		} else if (helper.getInterval() == 0) {
			return R.xml.fragment_alarm_notification_0_one_time;
		} else if (helper.getInterval() == 1) {
			return R.xml.fragment_alarm_notification_1_minutes;
		} else if (helper.getInterval() == 2) {
			return R.xml.fragment_alarm_notification_2_hours;
		} else if (helper.getInterval() == 3) {
			return R.xml.fragment_alarm_notification_3_days;
		} else if (helper.getInterval() == 4) {
			return R.xml.fragment_alarm_notification_4_days_smart;
		} else if (helper.getInterval() == 5) {
			return R.xml.fragment_alarm_notification_5_timer;
		} else {
			return 0;
		}
	}

	@Override
	public void onCreatePreferences(Context context) {
		super.onCreatePreferences(context);

		// The alarm is used here without a null check, so it must be non-null by this point.
		setTitle(context, helper.getTitle(context));
		setSubtitle(context, helper.isTimer() ? R.string.subtitle_timer_notification : R.string.subtitle_alarm_notification);
	}

	@Override
	public int[] getCategoryXmlIds() {
		// Interval 4, the smart days layout, and a null alarm get no category section, signalled
		// by null rather than an empty array.
		if (helper != null && helper.getInterval() != 4) {
			return new int[] {
					R.xml.fragment_alarm_notification_categories
			};
		} else {
			return null;
		}
	}

	@Override
	public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l buildMoreInfoPreference() {
		return new PreferenceEntry(R.xml.fragment_alarm_notification_bottom, "more_info", new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new dialogs.InfoDialog.Builder(AlarmDetailFragment.this.getParentActivity())
						.title(R.string.smart_alarm_more_info_title)
						.content(AppSettings.getInstance().isOledDevice()
								? R.string.smart_alarm_more_info_content_oled
								: R.string.smart_alarm_more_info_content)
						.iconRes(R.drawable.ic_info_outline_black_48dp)
						.limitIconSize()
						.positiveText(R.string.ok)
						.show();

				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
