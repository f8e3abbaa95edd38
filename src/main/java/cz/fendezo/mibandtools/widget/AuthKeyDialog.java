/*
 * Shows a dialog for entering the band's authentication key, checks it while it is typed, and
 * saves it to AppSettings. showAuthKeyDialog builds the dialog. Every text change goes through
 * updatePositiveButton and isValidKey, and OK runs applyInputText, which normalizes the text and
 * hands it to onKeyEntered to clear or store the key. The static updateSummary separately shows
 * the stored key on a preference.
 */
package cz.fendezo.mibandtools.widget;

import android.view.HapticFeedbackConstants;

import cz.fendezo.mibandtools.R;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.service.MiBandManagerService;

import util.TextUtil;

import dialog.DialogBuilder;
import dialog.DialogAction;

import fragment.BasePreferenceFragment;

import settings.AppSettings;

import cz.fendezo.mibandtools.MiBandToolsActivity;

public class AuthKeyDialog {

    private BasePreferenceFragment ownerFragment;
    private Preference preference;

    public AuthKeyDialog(BasePreferenceFragment owner, Preference preference) {
        this.ownerFragment = owner;
        this.preference = preference;
    }

    public static void updateSummary(Preference preference) {
        if (preference == null) {
            return;
        }

        // A stored key is shown in lower case; otherwise the not_set string is shown.
        if (AppSettings.getInstance().isKeySet()) {
            preference.setSummary(AppSettings.getInstance().getKey().toLowerCase());
        } else {
            preference.setSummary(R.string.not_set);
        }
    }

    /**
     * Callback for the negative button; it closes the dialog and ignores which button was pressed.
     */
    private static void dismissDialog(DialogBuilder fragment, DialogAction which) {
        fragment.dismiss();
    }

    /**
     * Enable positive button if key is valid
     */
    private void updatePositiveButton(DialogBuilder dialogBuilder, CharSequence charSequence) {
        // Empty input counts as valid, so OK stays enabled and submitting clears the key.
        boolean valid = isValidKey(charSequence);
        dialogBuilder.getActionButton(DialogAction.POSITIVE).setEnabled(valid);

        // Valid input, including empty input, triggers long-press feedback five times, once per
        // loop pass, on each text change.
        if (valid && dialogBuilder.getInputEditText() != null && dialogBuilder.getInputEditText().getRootView() != null) {
            for (int i = 0; i < 5; i++)
                dialogBuilder.getInputEditText().getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    private void applyInputText(DialogBuilder fragment, DialogAction dialogAction) {
        String editTextValue = "";
        // A missing edit text or text is treated as empty, which clears the stored key.
        if (fragment.getInputEditText() != null && fragment.getInputEditText().getText() != null) {
            editTextValue = fragment.getInputEditText().getText().toString();
        }

        editTextValue = normalizeKey(editTextValue);

        onKeyEntered(fragment, editTextValue);
    }

    public void onKeyEntered(DialogBuilder fragment, String authKeyValue) {
        // Clearing resets the key to null, commits it and switches the activity to section 0; the
        // cast requires the owner's activity to be a MiBandToolsActivity.
        if (TextUtil.isEmpty(authKeyValue)) {
            AppSettings.getInstance().setKey(null);
            AppSettings.getInstance().commit();
            ((MiBandToolsActivity) ownerFragment.getActivity()).openSection(0);
            fragment.dismiss();
            return;
        }

        // Store the new key and request encryption only if it has changed
        if (!authKeyValue.equals(AppSettings.getInstance().getKey())) {
            AppSettings.getInstance().setKey(authKeyValue);
            AppSettings.getInstance().commit();
            MiBandManagerService.sendCommand("encrypt_request");
        }

        fragment.dismiss();
    }

    public boolean showAuthKeyDialog() {
        // Returns false without showing anything when the owner, its activity or the preference is
        // missing; true only means the dialog was built and shown.
        if (ownerFragment == null || ownerFragment.getActivity() == null || preference == null) {
            return Boolean.FALSE;
        }

        // Kept in a local variable so the button and input callbacks can call back into this
        // instance.
        final AuthKeyDialog authKeyDialog = this;

        new DialogBuilder.Builder(ownerFragment.getActivity())
                .title(R.string.auth_key)
                .content(R.string.auth_key_content)
                .iconRes(R.drawable.ic_key_chain_variant_black_48dp)
                .applyDefaults()
                .inputType(4096)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .neutralText(R.string.more_info)
                .cancelable(false)
                .onPositive((dialog, which) -> authKeyDialog.applyInputText(dialog, which))
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .onNeutral(new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog, DialogAction which) {
                        // The neutral button opens a separate help dialog with only an OK button.
                        new DialogBuilder.Builder(ownerFragment.getActivity())
                                .title(R.string.auth_key)
                                .content(R.string.auth_key_help)
                                .iconRes(R.drawable.ic_info_outline_black_48dp)
                                .applyDefaults()
                                .positiveText(R.string.ok)
                                .show();
                    }
                })
                .input("", AppSettings.getInstance().getKey(), true, (dialog, sequence) -> authKeyDialog.updatePositiveButton(dialog, sequence))
                .alwaysCallInputCallback()
                .build().show();

        return Boolean.TRUE;
    }

    public boolean isValidKey(CharSequence authKeyText) {
        String normalizedKey = normalizeKey(authKeyText);
        // The key must be exactly 32 hex digits after normalizing, so "aa:bb:…" with 16 pairs
        // passes, while 31 digits or a "g" fails.
        return TextUtil.isEmpty(normalizedKey) || (normalizedKey.length() == 32 && TextUtil.isHex(normalizedKey));
    }

    public String normalizeKey(CharSequence authKeyText) {
        if (TextUtil.isEmpty(authKeyText)
                || TextUtil.isEmpty(authKeyText.toString().trim())) {
            return "";
        }

        // Trims and lower-cases the text, then strips ':', ' ', '-' and '.', so "AA-BB" becomes
        // "aabb".
        String result = authKeyText.toString().trim().toLowerCase();
        result = result.replace(":", "").replace(" ", "").replace("-", "").replace(".", "");
        // A "0x" prefix is dropped only from a 34-character result, which leaves 32 digits; "0x"
        // with 32 hex digits becomes those 32 digits.
        if (result.length() == 34 && result.startsWith("0x")) {
            result = result.substring(2);
        }

        return result;
    }

}
