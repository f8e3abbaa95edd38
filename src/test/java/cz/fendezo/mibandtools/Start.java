package cz.fendezo.mibandtools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import cz.fendezo.mibandtools.widget.MacAddressPreference;
import dialog.DialogBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import settings.AppSettings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app inside Robolectric, its Android host here: opens MiBandToolsActivity, prints the
 * visible view tree and writes a picture of the screen to target/screen.png. A band stand-in
 * (BandStandIn) is in reach, connected to the phone by the band's own app; with no band saved, the
 * launcher's auto-detect wizard finds it, and the band is printed.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        // Each failure's stack trace goes to stderr, and the exit code tells a calling script
        // whether the run passed.
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the PNG screenshots need.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            // The server stand-in (watch faces, the band's weather), and the app signed in to it.
            AppSettings.getInstance().setServerUrl(server.WebServer.start());
            // The server URL and the API URL each get the address returned by their own
            // WebServer.start call.
            AppSettings.getInstance().setApiUrl(server.WebServer.start());
            account.ServerSignIn.signIn();
            BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
            band.setDeviceInfo(1, "1.0.10.14", "1.0.2.1");
            band.setBattery(64, false, java.util.Calendar.getInstance(), 12);
            band.showAsConnected();
            PackageInfo bandApp = new PackageInfo();
            bandApp.packageName = "com.xiaomi.hm.health";
            // With the band's own app package present, the launcher's start-up checks see the band
            // app as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bandApp);
            MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            print(root, "");
            screenshot(root.getRootView(), new File("target/screen.png"));
            // detectBand reads the wizard's dialog, so it runs after the first screenshot while
            // that dialog is still the latest.
            detectBand(activity, band);
            ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
            // The drawer was opened with animate set to false, so it is fully open when its list
            // is printed and drawn.
            print(activity.findViewById(R.id.navigation_drawer_list), "");
            screenshot(activity.getWindow().getDecorView(), new File("target/screen-drawer.png"));
        }
    }

    /** Prints the auto-detect wizard's dialog and its last message, then the band once connected. */
    static void detectBand(MiBandToolsActivity activity, BandStandIn band) throws InterruptedException {
        // The latest dialog is cast to DialogBuilder, so this must run while the wizard's dialog
        // is the newest one.
        System.out.println("Auto-detect: " + ((DialogBuilder) ShadowDialog.getLatestDialog()).getTitleView().getText());
        // A nonzero battery level in AppSettings marks the band as having answered; the loop stops
        // there or after 100 rounds, at most 60 s of looper time and about 5 s of real sleep.
        for (int i = 0; i < 100 && AppSettings.getInstance().getBatteryLevel() == 0; i++) {
            // Each round runs the services started so far, then advances the main looper by 600
            // ms.
            band.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        }
        System.out.println("Auto-detect: " + ShadowToast.getTextOfLatestToast());
        Preference preference = new Preference(activity);
        // updateSummary fills the preference's summary, which is printed as the band's MAC
        // address.
        MacAddressPreference.updateSummary(preference);
        System.out.println("Band MAC address: " + preference.getSummary() + ", battery "
                + AppSettings.getInstance().getBatteryLevel() + "%, hardware " + AppSettings.getInstance().getHardwareVersion());
    }

    static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped with their whole subtree, so INVISIBLE and GONE
        // branches print nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids without a resource entry, such as generated ones, throw on lookup; the line is
            // then printed without an id.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        // Only non-empty text is quoted, so empty TextViews print as class name and id alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        // Children follow depth first, each level indented two more spaces.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static void screenshot(View view, File file) throws Exception {
        // Exact 1080 by 1920 specs fix the size whatever the view asks for; laying out at the same
        // size makes view and bitmap match.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getParentFile must not be null, so the file needs a directory part, as target/ gives
        // here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
