/*
 * Builds the settings screen for the application, contact and alarm text formats, the text cleanup
 * switches and a filter-and-replace rule set. onAttach creates four formatters and loads their
 * saved formats and replacements from AppSettings. updatePreferences finds each preference by key,
 * shows the formatter's summary and attaches an editing widget, while the checkboxes write to
 * AppSettings as soon as they change. onPause writes the three formats and the replacements back,
 * and onPreferencesReady removes preferences the settings flags rule out.
 */
package fragment;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;
import cz.fendezo.mibandtools.widget.VibrationTextWidget;
import cz.fendezo.mibandtools.widget.VibrationTextFilterWidget;

import ui.NotificationPreferenceFragment;
import util.AddressFilter;

import text.AlarmTextFormatter;
import text.ApplicationTextFormatter;
import text.ContactTextFormatter;
import text.TextFormatter;
import text.TextPattern;

import settings.AppSettings;

public class VibrationTextSettingsFragment extends BasePreferenceFragment {

	private CheckBoxPreference removeEmojisPreference;
	private Preference contactPreference;
	private Preference textPreviewPreference;
	private CheckBoxPreference removeAccentsPreference;
	/**
	 * Read in onPause and in the preview click handler; it stays null when the screen has no
	 * "filter_and_replace" preference, and both readers guard against that.
	 */
	private SwitchEditTextPreference filterPreference;
	private Preference applicationPreference;
	private Preference alarmPreference;
	/**
	 * All four formatters are created in onAttach, so they already exist when updatePreferences
	 * and onPause use them.
	 */
	private TextFormatter applicationFormatter;
	private CheckBoxPreference forceTransliterationPreference;
	private TextFormatter filterFormatter;
	private TextFormatter alarmFormatter;
	private CheckBoxPreference uploadIconsPreference;
	private TextFormatter contactFormatter;

	@Override
	public int getPreferencesResource() {
		return R.xml.fragment_settings_vibration_text;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// An anonymous subclass picks the summary format at call time: "$contact $^ $content" when
		// any text length is supported, otherwise "$title $content".
		applicationFormatter = new ApplicationTextFormatter("",
						"") {

			@Override
			public String getSummaryFormat() {
				return AppSettings.getInstance().supportsAnyTextLength()
						? "$contact $^ $content"
						: "$title $content";
			}
		};
		// Loads the stored format, so the summary and the widget start from what was saved last.
		applicationFormatter.setFormat(AppSettings.getInstance().getApplicationTextFormat());

		contactFormatter = new ContactTextFormatter("") {

			@Override
			public String getSummaryFormat() {
				return "$contact";
			}
		};
		contactFormatter.setFormat(AppSettings.getInstance().getContactTextFormat());

		// Summary shows "$date $^ $label" when any text length is supported, otherwise "$time
		// $label".
		alarmFormatter = new AlarmTextFormatter() {

			@Override
			public String getSummaryFormat() {
				return AppSettings.getInstance().supportsAnyTextLength()
						? "$date $^ $label"
						: "$time $label";
			}
		};
		alarmFormatter.setFormat(AppSettings.getInstance().getAlarmTextFormat());

		// This formatter has no default pattern and is used only to hold the replacement rules.
		filterFormatter = new TextFormatter() {

			@Override
			public TextPattern getDefaultPattern() {
				return null;
			}
		};
		filterFormatter.setReplacements(AppSettings.getInstance().getTextReplacements());
	}

	@Override
	public Fragment createFragmentOrNull() {
		// Adds the bottom part of the screen, whose "more_info" preference opens a dialog. The
		// dialog's text depends on supportsAnyTextLength, so it can explain either any-length text
		// or text that is split.
		return new NotificationPreferenceFragment(R.xml.fragment_settings_vibration_text_bottom, "more_info", new android.preference.Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(android.preference.Preference preference) {
				new dialog.DialogBuilder.Builder(getActivity())
						.title(R.string.nd_vibration_customization_vibration_text_title)
						.content(
								AddressFilter.getFormattedText(getActivity(),
								R.string.nd_vibration_customization_vibration_text_more_info,
								AppSettings.getInstance().supportsAnyTextLength()
										? R.string.nd_vibration_customization_vibration_text_more_info_text_any_length
										: R.string.nd_vibration_customization_vibration_text_more_info_text_and_split))
						.iconRes(R.drawable.ic_info_outline_black_48dp)
						.limitIconSize()
						.positiveText(
								R.string.ok).show();
				// Returning true tells the preference framework the click was handled.
				return true;
			}
		});
	}

	/** The formats and the filter-and-replace lines are saved once the screen is left. */
	@Override
	public void onPause() {
		super.onPause();
		applyPreferenceState();
	}

	/**
	 * Runs on every pause and saves the current formatter state, including edits made through the
	 * attached widgets.
	 */
	private void applyPreferenceState() {
		AppSettings.getInstance().setApplicationTextFormat(
				applicationFormatter.getFormat());
		AppSettings.getInstance().setContactTextFormat(
				contactFormatter.getFormat());
		AppSettings.getInstance().setAlarmTextFormat(
				alarmFormatter.getFormat());
		// The switch is read as a TwoStatePreference only for isChecked; the assignment compiles
		// because SwitchEditTextPreference extends that class.
		android.preference.TwoStatePreference filterAndReplacePreference = filterPreference;
		// When the switch exists and is off, the replacements are cleared first, so null is saved.
		// When the preference is absent, the loaded replacements are saved back unchanged.
		if (filterAndReplacePreference != null && !filterAndReplacePreference.isChecked()) {
			filterFormatter
					.setReplacements(null);
		}
		AppSettings.getInstance().setTextReplacements(
				filterFormatter.getReplacements());
	}

	@Override
	public void updatePreferences() {
		// Each lookup can return null if the key is not on the screen, for example after
		// onPreferencesReady removed it. The null checks then skip binding that preference.
		final Preference application = findPreferenceByKey(Preference.class, "application");
		applicationPreference = application;
		if (application != null) {
			// The summary is built from the formatter's current format, so it reflects the saved
			// value each time updatePreferences runs.
			application.setSummary(applicationFormatter.getSummary(getActivity()));
			new VibrationTextWidget(getActivity(), applicationFormatter)
					.attachTo(applicationPreference);
		}
		final Preference contact = findPreferenceByKey(Preference.class, "contact");
		contactPreference = contact;
		if (contact != null) {
			contact.setSummary(contactFormatter.getSummary(getActivity()));
			new VibrationTextWidget(getActivity(), contactFormatter)
					.attachTo(contactPreference);
		}
		final Preference alarm = findPreferenceByKey(Preference.class, "alarm");
		alarmPreference = alarm;
		if (alarm != null) {
			alarm.setSummary(alarmFormatter.getSummary(getActivity()));
			new VibrationTextWidget(getActivity(), alarmFormatter)
					.attachTo(alarmPreference);
		}
		final CheckBoxPreference uploadIcons = findPreferenceByKey(CheckBoxPreference.class, "upload_icons");
		uploadIconsPreference = uploadIcons;
		if (uploadIcons != null) {
			// The checked state is refreshed from AppSettings on every call, and the listener
			// saves each change at once rather than waiting for onPause.
			uploadIconsPreference.setChecked(
					AppSettings.getInstance().isUploadIcons());
			uploadIconsPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
					// The cast relies on checkbox preferences reporting their new value as a
					// Boolean.
					AppSettings.getInstance().setUploadIcons((Boolean) newValue);
					// Returning true lets the checkbox keep the new state.
					return true;
				}
			});
		}
		final CheckBoxPreference forceTransliteration = findPreferenceByKey(CheckBoxPreference.class, "force_transliteration");
		forceTransliterationPreference = forceTransliteration;
		if (forceTransliteration != null) {
			forceTransliterationPreference.setChecked(
					AppSettings.getInstance().isForceTransliteration());
			forceTransliterationPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
					AppSettings.getInstance().setForceTransliteration((Boolean) newValue);
					return true;
				}
			});
		}
		final CheckBoxPreference removeAccents = findPreferenceByKey(CheckBoxPreference.class, "remove_accents");
		removeAccentsPreference = removeAccents;
		if (removeAccents != null) {
			removeAccentsPreference.setChecked(
					AppSettings.getInstance().isRemoveAccents());
			removeAccentsPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
					AppSettings.getInstance().setRemoveAccents(
							(Boolean) newValue);
					return true;
				}
			});
		}
		final CheckBoxPreference removeEmojis = findPreferenceByKey(CheckBoxPreference.class, "remove_emojis");
		removeEmojisPreference = removeEmojis;
		if (removeEmojis != null) {
			removeEmojisPreference.setChecked(
					AppSettings.getInstance().isRemoveEmojis());
			removeEmojisPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
					AppSettings.getInstance().setRemoveEmojis((Boolean) newValue);
					return true;
				}
			});
		}
		// Stored straight into the field, so a missing preference leaves it null for
		// applyPreferenceState and the preview handler.
		filterPreference = findPreferenceByKey(SwitchEditTextPreference.class, "filter_and_replace");
		if (filterPreference != null) {
			// The filter widget edits the replacements held by filterFormatter, which are saved in
			// applyPreferenceState.
			new VibrationTextFilterWidget(getActivity(), filterFormatter)
					.attachTo(filterPreference);
		}
		textPreviewPreference = findPreferenceByKey(Preference.class, "text_preview");
		if (textPreviewPreference != null) {
			textPreviewPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(android.preference.Preference preference) {
					// The preview gets the replacement rules only while the filter switch exists
					// and is on; otherwise it gets null, matching what onPause would save.
					VibrationTextWidget.showPreview(
							getActivity(), 4,
							filterPreference != null && filterPreference.isChecked()
									? filterFormatter.getReplacements()
									: null);
					return true;
				}
			});
		}
	}

	@Override
	public void onPreferencesReady() {
		Context context = getActivity();
		setTitleResource(context, R.string.navigation_settings);
		setTitleFromId(context, R.string.subtitle_settings_vibration_text);

		// Drops the alarm format entry when alarm text is not available.
		if (AppSettings.getInstance().isAlarmTextUnavailable())
			removePreferencesFromCategory("category_defaults", "alarm");

		// The three text cleanup checkboxes are removed together when cleanup is hidden.
		if (AppSettings.getInstance().isTextCleanupHidden()) {
			removePreferencesFromCategory("category_advanced", "force_transliteration", "remove_accents", "remove_emojis");
		}
		// The icon upload option is shown only when icon upload is available.
		if (!AppSettings.getInstance().isIconUploadAvailable())
			removePreferencesFromCategory("category_advanced", "upload_icons");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Notifies AppSettings each time the screen starts, including when it becomes visible
		// again.
		AppSettings.getInstance()
				.onSettingsShown();
	}
}
