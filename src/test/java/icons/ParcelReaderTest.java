package icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.CheckBoxPreference;
import fragment.BasePreferenceFragment;
import settings.AppSettings;
import theme.ThemeTest;
import weather.WeatherHandlerTest;

/** The band's requests for an app's icon, through the band service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565BitmapShadow.class)
public class ParcelReaderTest {

    @Test
    public void installedAppsIconGoesAsTgaOfTheAskedSizeAndAnUnknownOneGetsNothing() throws InterruptedException {
        MiBandToolsActivity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.mail";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        shadowOf(activity.getPackageManager()).setApplicationIcon(app.packageName, new BitmapDrawable(activity.getResources(), red));
        BandStandIn band = WeatherHandlerTest.connect(activity, 7);

        // Icons go to the band only with Settings » Band texts » Upload icons ticked.
        int before = band.getWrites(BandUuids.bandCharacteristicUuid).size();
        band.requestIcon(app.packageName, 4, 72, 72);
        Thread.sleep(300);
        BandConnectionTest.await(band, () -> true);
        assertEquals(before, band.getWrites(BandUuids.bandCharacteristicUuid).size());
        // The entry is offered as the band's device info set the flags (version 7: no display).
        assertFalse(AppSettings.getInstance().supportsDisplay());
        CheckBoxPreference upload = ((BasePreferenceFragment) ThemeTest.openSettings(activity, "vibration_text"))
                .findPreferenceByKey(CheckBoxPreference.class, "upload_icons");
        upload.getOnPreferenceChangeListener().onPreferenceChange(upload, true);

        // RGB565 for the GC nano lite: the width is padded to 80, and the icon (11 584 bytes) comes in two chunks.
        band.requestIcon(app.packageName, 4, 72, 72);
        BandConnectionTest.await(band, () -> band.getIcon() != null);
        ByteBuffer tga = ByteBuffer.wrap(band.getIcon()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(18 + 46 + 80 * 72 * 2, tga.capacity());
        assertEquals(0x2e, tga.get(0));
        assertEquals(2, tga.get(2));
        assertEquals(80, tga.getShort(12));
        assertEquals(72, tga.getShort(14));
        assertEquals(16, tga.get(16));
        assertEquals(0x20, tga.get(17));
        assertEquals("SOMH6", new String(band.getIcon(), 18, 5));
        byte[] header = WeatherHandlerTest.answers(band, 30).get(0);
        assertEquals("\u0011org.example.mail\u0000\u0001", new String(header));

        int writes = band.getWrites(BandUuids.bandCharacteristicUuid).size();
        band.requestIcon("org.example.none", 8, 48, 48);
        Thread.sleep(300);
        BandConnectionTest.await(band, () -> true);
        assertEquals(writes, band.getWrites(BandUuids.bandCharacteristicUuid).size());
        assertNull(band.getIcon());

        // While an icon waits for the band to fetch it, a new request within 30 s only gets an
        // acknowledgement; once they are over, the icon is built and offered again.
        band.requestIcon(app.packageName, 4, 72, 72);
        awaitWrites(band, writes + 1);
        band.requestIcon(app.packageName, 4, 72, 72);
        Thread.sleep(300);
        assertEquals(writes + 1, band.getWrites(BandUuids.bandCharacteristicUuid).size());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        band.requestIcon(app.packageName, 4, 72, 72);
        awaitWrites(band, writes + 2);
    }

    /** Waits for the app's answers without running the main looper, where the band's fetch of the icon waits. */
    private static void awaitWrites(BandStandIn band, int count) throws InterruptedException {
        for (int i = 0; i < 100 && band.getWrites(BandUuids.bandCharacteristicUuid).size() < count; i++)
            Thread.sleep(50);
        assertEquals(count, band.getWrites(BandUuids.bandCharacteristicUuid).size());
    }
}
