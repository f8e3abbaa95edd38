/*
 * Heart-rate settings screen that loads its preferences from an XML resource and fetches
 * heart-rate data from the DataManager singleton when attached. It also supplies a bottom fragment
 * whose "more_info" item runs a resource-driven call chain, formats the summary of the minutes
 * preference, and asks for confirmation before removing measurements. The removal callback uses
 * the data fetched in onAttach, so the fragment must be attached before that dialog is shown.
 */
package settings;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.widget.AlertDialogs;

public class HeartRateSettings extends BaseSettingsFragment {

    private CheckBoxPreference checkBoxPreference;
    private EditTextPreference minutesPreference;

    @Override
    public int getPreferencesXml() {
        return R.xml.fragment_heart_rate_settings;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fetched on every attach, so the later removal callback works on whatever data the
        // singleton holds at that moment.
        heartRateData = DataManager.getInstance().getHeartRateData();
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l createBottomFragment() {
        // The bottom fragment has its own XML resource, and the listener is bound to the
        // preference keyed "more_info".
        return new BottomSettingsFragment(
                R.xml.fragment_heart_rate_settings_bottom, "more_info",
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // The chain gets the more-info title and content strings, an info icon and
                        // the ok string, all as resource IDs.
                        new l11ll11ll1l1llllll1l1ll1llll11ll11l1l1ll1ll1l1l11l1llll1lll1l11l1l11ll1l111111llllll1llll11ll1ll1lll1l11l11ll11111ll11111111l11l11l1l1l11llll1ll1l1l1ll1l11ll1l1l1111l11lll111l111l1ll1111lllll1l1ll1111l111111l11ll1l11ll11l11lll111l11l111l11ll1ll1lll11lll1l
                                .l11ll11l1111l11111lllll1lll1111ll111lllll1lll1ll11111lll11111l1l11ll1l1l11lll1
                                .l111ll1l1lllllll11l11llll1ll11llllll1lll11ll1l111ll111lllll1l1111ll11111ll1ll1(
                                        HeartRateSettings.this
                                                .lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll())
                                .llll1l1ll111l1l1l111lll11l1llllll111l1lll1ll1l1ll11l1l1ll1lll11l1l1l1l111l11l1l1l1l1ll11ll1lll1l1ll1lllll111l1ll1l11l11l1111ll1(R.string.heart_rate_monitor_more_info_title)
                                .l11ll1111lll1l111l111l1lllll11l1lll1l1111lll1111lll11l1l1ll1ll111111l11l11ll1l1l111l1l1l1l11ll1l1l11lll1lll111l11l1l1111lllllll(R.string.heart_rate_monitor_more_info_content)
                                .lll1lllll1lll1l11l11l111lll11lllll1l1ll11lll11ll111ll11l11l11l1l1l1ll111ll1l1ll1lllll11ll1ll1111l1l111111l11l1llllll1l111l1ll1l(R.drawable.ic_info_outline_black_48dp)
                                .lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll()
                                .l1lllllll11ll1l11l1l11l1llll1l11ll1ll1ll111l11ll1l11l1l1lllll111111l11111l1ll11l1lll1111ll11l11lll1l111l1lllll1l111l11ll1llll1l(R.string.ok)
                                .lll11lllll11ll11l1l1ll1ll111111l1lll11l11lll1l1111ll1l111llll111ll1l11l11l111lll1111l11ll11111lll1l1l1l11ll111l11l111ll1l1ll111();

                        // Returning true marks the click as handled.
                        return true;
                    }
                });
    }

    private void updateSummary() {
        // Guards against a call made before the minutes preference has been assigned; the summary
        // is simply left unchanged then.
        if (minutesPreference != null) {
            // Both summary resources are passed, together with the integer parsed from the
            // preference text, so the helper gets one number and two candidate strings.
            minutesPreference.setSummary(FormatUtils.getQuantityString(lll111l11l11l1l11lll1l111lll11ll1l1l1lll1l11lll1l1lll11l1lll1l111ll1l1l11ll1lll11ll1ll1l1ll11111llll1l1lll1l11llllll11l1111l1ll(),
                    R.string.heart_rate_monitor_minutes_summary_singular, R.string.heart_rate_monitor_minutes_summary,
                    FormatUtils.parseInt(minutesPreference.getText())));
        }
    }

    private void confirmRemoveMeasurements(final int value, final CharSequence label, final int mode) {
        // The second argument is 5 when value is 3 and 3 for any other value; for example, value 1
        // gives 3. The title becomes the title string followed by the label in brackets.
        AlertDialogs.showConfirmDialog(
                l11l1l1l111ll1111111111l11lll1l1llll1ll111111111l11llllll11llll11111ll1ll11ll1l111111l1ll111l1ll1ll11l1l11111llll1l1lll11llll11(),
                value == 3 ? 5 : 3,
                ll11ll11l1l11llll1ll1111111l1l11111l11ll1l1l11lllllll111l1ll11ll1111ll1l11l1l1ll11l1l1l1111111l1ll11lll11l1l11ll1lll11l1lll1l1l(R.string.heart_rate_monitor_remove_measurements_title)
                        + " [" + label + "]",
                R.string.heart_rate_monitor_remove_measurements_confirmation,
                R.drawable.ic_delete_sweep_black_36dp,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal happens only from this positive click; the other listener is
                        // null. refresh() then redraws the screen with the reduced data.
                        heartRateData.removeMeasurements(value, mode);
                        refresh();
                    }
                }, null);
    }

}
