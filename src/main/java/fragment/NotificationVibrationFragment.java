/*
 * Shows a preference screen for customizing notification vibration for the notification item
 * passed to the constructor, with its layout loaded from an XML resource. When attached, it sets a
 * title and subtitle, using fallbacks only when none is set. getTextPreference lazily builds a
 * footer preference whose click opens a warning dialog. That dialog's negative button writes
 * preset numbers into three edit-text fields, then refreshes the vibration state and fires a
 * change callback.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.support.v4.app.l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;

/**
 * The ValidFragment lint check requires a public no-argument constructor; suppressing it allows
 * the one-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class NotificationVibrationFragment extends BasePreferenceFragment {

    /**
     * These three fields are written by the dialog's reset callback, so they must be non-null
     * before that button is pressed.
     */
    private EditTextPreference helper;
    private EditTextPreference store;
    private EditTextPreference serviceUuidF;
    private ListPreference onAttach;

    /**
     * onAttach checks the runtime type of this item to choose the title.
     */
    public NotificationVibrationFragment(NotificationItem REQUEST_CODE) {
        this.REQUEST_CODE = REQUEST_CODE;
    }

    @Override
    public int getPreferenceXml() {
        return R.xml.fragment_abstract_notification_vibration;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean isAbstractFragment = REQUEST_CODE instanceof SpecialNotificationItem || REQUEST_CODE instanceof CustomNotificationItem;
        // An explicit title always wins. For example, a CustomNotificationItem with a null
        // getTitle() gets getTitleWhite(), and any other item type gets getTitleDefault().
        setTitleSummary(context, (getTitle() == null ? (isAbstractFragment ? getTitleWhite() : getTitleDefault()) : getTitle()));
        setSubtitle(context, (getSubtitle() == null ? context.getString(R.string.subtitle_vibration_customization) : getSubtitle()));
    }

    @Override
    public l1ll1ll1llll1l11lll11ll111ll1ll11l11l1l11ll11ll111111ll1l11lll111ll11llll1l111ll1l1ll1111l1ll1l1l1l1llllll1l1lll111l1l getTextPreference() {
        // The preference is built once and cached, so later calls return the same instance and
        // listener.
        if (textPreference == null) {
            textPreference = new TextPreference(R.xml.fragment_abstract_notification_vibration_bottom, "warning", new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new AppDialog.DialogBuilder(getActivity())
                            .setTitle(R.string.nd_vibration_customization_warning_help_title)
                            .setMessage(AppSettings.getInstance().isWhiteTheme() ? R.string.nd_vibration_customization_warning_help_content_white : R.string.nd_vibration_customization_warning_help_content)
                            .setPositiveButton(R.string.ok)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setNeutralButton(R.string.nd_vibration_customization_warning_help_button)
                            .setNegativeButton((new AppDialog.ButtonCallback() {
                                @Override
                                public void onClick(AppDialog.DialogBuilder dialog, AppDialog.DialogAction which) {
                                    // Resets the vibration fields to preset values
                                    helper.setText(String.valueOf(2));
                                    // The values are stored as strings because edit-text
                                    // preferences hold text.
                                    store.setText(String.valueOf(500));
                                    serviceUuidF.setText(String.valueOf(200));
                                    // This runs after all three fields are set, so the refresh
                                    // sees the full preset.
                                    updateVibrationState();
                                    // Both arguments are null, so the listener must not depend on
                                    // them.
                                    characteristicUuid.onPreferenceChange(null, null);
                                }
                            }))
                            .show();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        return textPreference;
    }

}
