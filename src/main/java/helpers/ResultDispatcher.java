package helpers;

import android.app.Activity;
import android.support.v4.app.Fragment;

import googlefit.GoogleFitHelper;

/**
 * Passes on the activity results of the screen attached last: a Google Fit sign-in (request 1001)
 * that the user completed connects the Google Fit helper again.
 */
public class ResultDispatcher {
    private static Fragment attached;

    public static void attach(Fragment fragment) {
        attached = fragment;
    }

    public static void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && attached != null && attached.getActivity() != null)
            GoogleFitHelper.getInstance(attached.getActivity()).connect();
    }
}
