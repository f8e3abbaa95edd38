package cz.fendezo.mibandtools.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import connection.BandUuids;
import cz.fendezo.mibandtools.service.MiBandManagerService;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class BandConnectionTest {

    /** Runs the main looper and lets the band thread work until the condition holds. */
    static void await(BandStandIn band, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            band.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static BandStandIn connect(String name) throws InterruptedException {
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, name);
        band.setDeviceInfo(1, "1.0.10.14", "1.0.2.1");
        Calendar charged = Calendar.getInstance();
        band.setBattery(64, false, charged, 12);
        AppSettings.getInstance().setMacAddress(BandStandIn.MAC);
        MiBandManagerService.resetConnection();
        await(band, () -> AppSettings.getInstance().getBatteryLevel() == 64);
        return band;
    }

    @Test
    public void connectsAndReadsDeviceInfoAndBattery() throws InterruptedException {
        BandStandIn band = connect("Mi Band");
        AppSettings settings = AppSettings.getInstance();
        assertEquals("1.0.10.14", settings.getFirmwareVersion());
        assertEquals("1.0.2.1", settings.getFirmwareHr());
        assertEquals("Mi Band", settings.getDeviceName());
    }
}
