package cz.fendezo.mibandtools.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.SwitchEditTextPreference;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import util.AddressFilter;
import util.Toaster;
import util.ViewUtils;

import dialog.DialogAction;
import dialog.DialogBuilder;

import filter.NotificationFilter;
import settings.AppSettings;

/**
 * This class is a delegate for {@link SwitchEditTextPreference} class.
 * Handles input events and sets up a dialog.
 *
 */
public class Delegate {

	private Context context;
	private SwitchEditTextPreference filterPreference;
	private NotificationFilter filterStore;

	private RadioButton titleAndContentRadio;
	private RadioButton titleOnlyRadio;
	private EditText filterInput;

	public Delegate(Context context, SwitchEditTextPreference filterPreference, NotificationFilter filterStore) {
		this.context = context;
		this.filterPreference = filterPreference;
		this.filterStore = filterStore;
	}

	/**
	 * Normalizes filter text.
	 *
	 * @param filterText filter text
	 * @return normalized text
	 */
	public static String normalizeFilterText(String filterText) {
		if(filterText == null) {
			return null;
		}
		Set<String> items;
		try {
			// Blank input is returned as is, untrimmed, so callers must trim before testing for
			// emptiness.
			if(filterText.trim().equals("")) {
				return filterText;
			}
			// join lines into single delimited line
			filterText = filterText.trim().replaceAll("\n", "|").trim();
			// A single item comes back trimmed, without the " | " rebuild.
			if (!filterText.contains("|")) {
				return filterText;
			}
			items = new LinkedHashSet<>();
			// Duplicates are dropped while keeping first-seen order, so "a\nb| a |" becomes "a|b|
			// a |" and is rebuilt as "a | b".
			for (String item : filterText.split("[|]")) {
				// delete empty items and strip spaces
				if (item != null) {
					if (item.trim().equals("")) {
						continue;
					}
					items.add(item.trim());
				}
			}
			// Input made only of delimiters and spaces, such as " | | ", yields null, which
			// callers treat the same as an empty filter.
			if (items.isEmpty()) {
				return null;
			}
		} catch (Throwable e) {
			// On any failure the partly normalized text is returned instead of null.
			return filterText;
		}

		// join unique items with the delimiter
		StringBuilder newFilterText = new StringBuilder();
		try {
			Iterator<String> iterator = items.iterator();
			while (iterator.hasNext()) {
				newFilterText.append(iterator.next());
				if (iterator.hasNext()) {
					newFilterText.append(" | ");
				}
			}
		} catch (Throwable e) { /* ignored */ }
		return newFilterText.toString();
	}

	/**
	 * Applies filter and saves it.
	 */
	public void applyFilter() {

		// First, save notification filter scope (Android 4.4 and higher only)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// The scope choice is only offered from Android 4.4, so older versions always store
			// false. With no radio buttons at all, the stored scope is left unchanged.
			filterStore.setContentFilterMatchesEverything(false);
		} else if(titleAndContentRadio != null || titleOnlyRadio != null) {
			if (titleAndContentRadio != null) {
				filterStore.setContentFilterMatchesEverything(titleAndContentRadio.isChecked());
			} else {
				filterStore.setContentFilterMatchesEverything(!titleOnlyRadio.isChecked());
			}
		}

		// Filter input
		String filterText = normalizeFilterText(filterInput != null && filterInput.getText() != null ? filterInput.getText().toString() : null);
		if(filterText == null || filterText.trim().equals("")) {
			// filter is disabled
			if (emptyFilterExists(filterStore)) {
				Toaster.showToast(context, context.getString(R.string.duplicate_notification_empty_already_exists, filterStore.getLabel()), true);
				return;
			} else {
				Toaster.showToast(context, R.string.nd_content_filter_set_empty, false);
				// This overrides the scope saved above.
				filterStore.setContentFilterMatchesEverything(true);
			}
		} else {
			// check if filter already exists
			if(!filterExists(filterStore, filterText)) {
				// Save new filter
				filterStore.setContentFilter(filterText);
				filterPreference.setSummary(filterText);
				// Only a new, distinct, non-empty filter returns here with the switch left on.
				Toaster.showToast(context, R.string.nd_content_filter_set_success, false);
				return;
			}

			Toaster.showToast(context, context.getString(R.string.duplicate_notification_filter_already_exists, filterStore.getLabel(), filterText), true);
		}

		// Reached for a duplicate filter or a newly emptied one, both of which turn the preference
		// off.
		filterPreference.setChecked(false);
		filterPreference.notifyDependencyChange(true);
	}

	/**
	 * Shows the dialog and sets up its components.
	 */
	public void showFilterDialog() {

		// Setup dialog

		DialogBuilder.Builder builder = new DialogBuilder.Builder(context)
				.title(R.string.nd_content_filter_title)
				.iconRes(R.drawable.ic_subject_black_48dp)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.neutralText(R.string.more_info)
				.autoDismiss(false)
				.onNegative(new DialogBuilder.ButtonCallback() {

					@Override
					public void onClick(DialogBuilder dialog, DialogAction action) {

						// Unless an empty filter already exists, switch the preference off
						if(!emptyFilterExists(filterStore)) {
							// Cancelling turns the switch off unless an empty filter already
							// exists.
							filterPreference.setChecked(false);
							filterPreference.notifyDependencyChange(true);
						}
						dialog.dismiss();
					}
				}).onNeutral(new DialogBuilder.ButtonCallback() {

					@Override
					public void onClick(DialogBuilder dialog, DialogAction action) {
						// Show help dialog
						new DialogBuilder.Builder(context)
								.title(filterPreference.getTitle())
								.content(R.string.nd_content_filter_help)
								.iconRes(R.drawable.ic_info_outline_black_48dp)
								.limitIconSize()
								.positiveText(R.string.ok)
								.show();
					}
				}).onPositive(new DialogBuilder.ButtonCallback() {

					@Override
					public void onClick(DialogBuilder dialog, DialogAction action) {

						// Apply filter
						applyFilter();
						dialog.dismiss();
					}
				});

		builder.customView(R.layout.widget_content_filter_dialog, true);
		// The dialog is built before showing so its inflated views can be looked up below.
		DialogBuilder dialog = builder.build();

		// get RadioButtons and EditText input for checked filter - needs to be done at this place,
		// because the inflated layout is only available after the dialog has been built.
		if (dialog.getCustomView() != null) {
			// get radio buttons for filter scope
			titleAndContentRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.content_filter_title_and_content);
			titleOnlyRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.content_filter_title_only);
			// get filter input
			filterInput = (EditText) dialog.getCustomView().findViewById(R.id.content_filter_input);
		}

		dialog.show();

		// bind data
		if(titleAndContentRadio != null && titleOnlyRadio != null) {
			// Bound after the dialog is shown, so the radios reflect the stored scope.
			titleAndContentRadio.setChecked(filterStore.isContentFilterMatchesEverything());
			titleOnlyRadio.setChecked(!filterStore.isContentFilterMatchesEverything());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				titleAndContentRadio.setVisibility(View.GONE);
				titleOnlyRadio.setVisibility(View.GONE);
				if(dialog.getCustomView() != null) {
					TextView summary = (TextView) dialog.getCustomView().findViewById(R.id.content_filter_summary);
					if(summary != null) {
						summary.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		if(filterInput != null) {
			filterInput.setText(filterStore.getContentFilter());

			// set cursor to the end of filter input
			if(AddressFilter.hasText(filterStore.getContentFilter())) {
				// The cursor is moved to the end only for a non-empty filter.
				filterInput.setSelection(filterStore.getContentFilter().length());
			}
			ViewUtils.requestFocusAndShow(filterInput);
		}
	}

	/** Whether another rule of this app has no content filter. */
	static boolean emptyFilterExists(NotificationFilter rule) {
		for (NotificationFilter other : AppSettings.getInstance().findNotifications(rule.getPackageName()))
			if (other != rule && !AddressFilter.hasText(other.getContentFilter() == null ? null : other.getContentFilter().trim()))
				return true;
		return false;
	}

	/** Whether another rule of this app has this content filter. */
	static boolean filterExists(NotificationFilter rule, String filterText) {
		for (NotificationFilter other : AppSettings.getInstance().findNotifications(rule.getPackageName()))
			if (other != rule && filterText.equalsIgnoreCase(normalizeFilterText(other.getContentFilter())))
				return true;
		return false;
	}
}
