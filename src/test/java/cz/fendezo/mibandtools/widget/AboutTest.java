/*
 * Checks the About entry in Settings and the dialogs it leads to: the version dialog, the
 * changelog, the rating prompt and the mail link. latest() reads whichever dialog was shown last,
 * so each step reads the dialog the previous click opened. The rating outcome is read after idling
 * the main looper 600 ms, since the choice is acted on only after that delay. The changelog test
 * relies on ShadowDialog.reset to tell a second launch from the first.
 */
package cz.fendezo.mibandtools.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import dialog.DialogAction;
import dialog.DialogBuilder;
import fragment.BasePreferenceFragment;
import theme.ThemeTest;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static DialogBuilder latest() {
        return (DialogBuilder) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutOpensTheChangelogAndAFiveStarRatingOpensTheStore() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        BasePreferenceFragment about = (BasePreferenceFragment) ThemeTest.openSettings(activity, "about");
        // The preference title and the dialog title both show the version string.
        assertEquals("Version 7.2.0", about.findPreference("about").getTitle().toString());
        about.clickPreferenceByKey("about");
        DialogBuilder dialog = latest();
        assertEquals("Version 7.2.0", dialog.getTitleView().getText().toString());

        // Neutral opens the changelog, a dialog titled "What's new" holding a webview; it is
        // dismissed so the version dialog's next button can be used.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("What's new", latest().getTitleView().getText().toString());
        assertNotNull(latest().findViewById(R.id.webview));
        latest().dismiss();

        // Positive opens the rating dialog; five stars leads, after the delay, to the store page
        // of this app's own package.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ((RatingBar) latest().findViewById(R.id.rating_bar)).setRating(5);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=cz.fendezo.mibandtools"), store.getData());
    }

    @Test
    public void fewerThanFourStarsAskForFeedbackInstead() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        RateAppHelper.showRateDialog(activity);
        ((RatingBar) latest().findViewById(R.id.rating_bar)).setRating(3);
        // Three stars leads to the feedback dialog instead, and no activity is started.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Feedback", latest().getTitleView().getText().toString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // Once rated, the prompt is not offered again.
        assertFalse(RateAppHelper.canShowRateDialog(activity));
    }

    @Test
    public void theChangelogShowsByItselfOncePerVersion() {
        // The first launch shows the changelog by itself; after dismissing it and clearing the
        // recorded dialogs, a second launch must show no dialog at all.
        Robolectric.setupActivity(MiBandToolsActivity.class);
        assertEquals("What's new", latest().getTitleView().getText().toString());
        latest().dismiss();
        ShadowDialog.reset();
        Robolectric.setupActivity(MiBandToolsActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMailLinkAttachesTheSettingsAndTheDeviceInfo() {
        MiBandToolsActivity activity = Robolectric.setupActivity(MiBandToolsActivity.class);
        // Opening a mailto URI starts an activity that keeps the mailto scheme and carries an
        // attached stream and a body containing "Model = ".
        AboutDialog.openUri(activity, Uri.parse("mailto:support@app.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model = "));
    }
}
