package fragment;

import android.annotation.SuppressLint;
import android.preference.Preference;
import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.EditTextPreference;
import cz.fendezo.mibandtools.preference.ListPreference;
import cz.fendezo.mibandtools.preference.SwitchPreference;

import base.BasePreferenceFragment;

import dialog.AlertController;

import model.EventAction;

/**
 * Lint is silenced because of the three-argument constructor. The system recreates a fragment
 * through the no-argument constructor only, so after recreation alertController and eventAction
 * are null and flag is true.
 */
@SuppressLint("ValidFragment")
public class EventActionFragment
        extends BasePreferenceFragment {

    private CheckBoxPreference firstCheckBoxPreference;
    private EditTextPreference firstEditTextPreference;
    private EditTextPreference secondEditTextPreference;
    private Preference firstPreference;
    private ListPreference firstListPreference;
    private EditTextPreference thirdEditTextPreference;
    private Preference secondPreference;
    private EditTextPreference fourthEditTextPreference;
    private EditTextPreference fifthEditTextPreference;
    private EditTextPreference sixthEditTextPreference;
    private SwitchPreference switchPreference;
    private EventAction otherEventAction;
    private EditTextPreference seventhEditTextPreference;
    private Preference thirdPreference;
    private EditTextPreference eighthEditTextPreference;
    Preference fourthPreference;
    private EditTextPreference ninthEditTextPreference;
    private CheckBoxPreference secondCheckBoxPreference;
    private ListPreference secondListPreference;
    /**
     * Defaults to true, which is the value whenever the no-argument constructor alone runs.
     */
    private boolean flag = true;
    AlertController alertController;
    private EventAction eventAction;

    public EventActionFragment(AlertController alertController,
            EventAction eventAction,
            boolean flag) {
        // Chains to the no-argument constructor so both paths pass the same superclass arguments.
        this();
        this.alertController = alertController;
        this.eventAction = eventAction;
        this.flag = flag;
    }

    public EventActionFragment() {
        super(0, R.drawable.ic_touch_app_white_48dp, true, false);
    }

}
