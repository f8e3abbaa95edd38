/*
 * Tests how a band's HTTP requests are answered over the band characteristic. connect installs a
 * band of a given platform version and waits until the app has connected and turned on
 * notifications. answers collects the app's replies of one type from the band's recorded writes.
 * With a German phone locale the weather replies come in German whatever locale the URL asks for,
 * six requests get five replies, and a band below version 7 gets no writes at all.
 */
package weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import connection.BandUuids;
import cz.fendezo.mibandtools.MiBandToolsActivity;
import cz.fendezo.mibandtools.band.BandConnectionTest;
import cz.fendezo.mibandtools.band.BandStandIn;
import cz.fendezo.mibandtools.preference.Preference;
import server.WebServer;
import settings.AppSettings;

/** The band's HTTP requests through the band service to the app's server, on a phone set to German. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class WeatherHandlerTest {

    /** A connected band of the given hardware type (its platform version), listened to for its requests. */
    public static BandStandIn connect(Activity activity, int hardwareType) throws InterruptedException {
        // The device info carries hardwareType, which the wait below expects to see as
        // core.Platform.version.
        BandStandIn band = BandStandIn.install(BandStandIn.MAC, "Mi Band");
        band.setDeviceInfo(hardwareType, "1.0.10.14", "1.0.2.1");
        band.setBattery(64, false, Calendar.getInstance(), 12);
        // Entering the MAC through the connection settings starts the connection.
        BandConnectionTest.enterMac(activity, new Preference(activity), BandStandIn.MAC);
        // Waits until notifications are on for the band characteristic and the platform version
        // read from the band matches.
        BandConnectionTest.await(band, () -> band.isNotifying(BandUuids.bandCharacteristicUuid) && core.Platform.version == hardwareType);
        return band;
    }

    /** The app's answers of this type on the band's characteristic, without type and end bytes. */
    public static List<byte[]> answers(BandStandIn band, int type) {
        List<byte[]> answers = new ArrayList<>();
        // A reply has its type in byte 0 and 1 in byte 1; these two bytes are dropped and the rest
        // is kept.
        for (byte[] packet : band.getWrites(BandUuids.bandCharacteristicUuid))
            if (packet[0] == type && packet[1] == 1)
                answers.add(Arrays.copyOfRange(packet, 2, packet.length));
        return answers;
    }

    @Test
    public void weatherGoesToTheServerInThePhonesLocaleAndIsLimitedToFive() throws InterruptedException {
        // Points the app's API URL at the server started here.
        AppSettings.getInstance().setApiUrl(WebServer.start());
        BandStandIn band = connect(Robolectric.buildActivity(MiBandToolsActivity.class).setup().get(), 7);
        String url = "https://weather.band/weather/current?lat=50.08&lon=14.42&locale=zh_CN";

        band.sendHttpRequest(7, "GET", url);
        BandConnectionTest.await(band, () -> answers(band, 1).size() == 1);
        // The reply is little-endian: a byte 2, a byte 7, the status 200 as an int, a timestamp in
        // seconds as a long, then the UTF-8 body.
        ByteBuffer answer = ByteBuffer.wrap(answers(band, 1).get(0)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2, answer.get());
        assertEquals(7, answer.get());
        assertEquals(200, answer.getInt());
        // The timestamp must be within 60 seconds of now.
        assertEquals(System.currentTimeMillis() / 1000, answer.getLong(), 60);
        // The body runs up to one byte before the end of the reply.
        String content = new String(answer.array(), answer.position(), answer.remaining() - 1, StandardCharsets.UTF_8);
        // The URL asks for zh_CN, but the description comes in German, the phone's locale.
        assertTrue(content, content.contains("\"weather\":\"Teilweise bewölkt\""));

        // Five more requests make six in all. Once five replies are in, half a second more passes
        // and the count must still be five.
        for (int i = 0; i < 5; i++)
            band.sendHttpRequest(7, "GET", url);
        BandConnectionTest.await(band, () -> answers(band, 1).size() == 5);
        Thread.sleep(500);
        BandConnectionTest.await(band, () -> true);
        assertEquals(5, answers(band, 1).size());
    }

    /** Two places' coordinates get each place's own weather. */
    @Test
    public void eachPlaceGetsItsOwnWeather() throws InterruptedException {
        AppSettings.getInstance().setApiUrl(WebServer.start());
        BandStandIn band = connect(Robolectric.buildActivity(MiBandToolsActivity.class).setup().get(), 7);
        band.sendHttpRequest(7, "GET", "https://weather.band/weather/current?lat=38.7&lon=-9.1&locale=zh_CN");
        BandConnectionTest.await(band, () -> answers(band, 1).size() == 1);
        band.sendHttpRequest(7, "GET", "https://weather.band/weather/current?lat=50.1&lon=14.4&locale=zh_CN");
        BandConnectionTest.await(band, () -> answers(band, 1).size() == 2);
        // Each request was awaited before the next, so the replies are in request order; the city
        // names also come back in German.
        String lisbon = new String(answers(band, 1).get(0), StandardCharsets.UTF_8), prague = new String(answers(band, 1).get(1), StandardCharsets.UTF_8);
        assertTrue(lisbon, lisbon.contains("\"city\":\"Lissabon\",\"weather\":\"Sonnig\",\"temperature\":24"));
        assertTrue(prague, prague.contains("\"city\":\"Prag\",\"weather\":\"Teilweise bewölkt\",\"temperature\":18"));
    }

    /** Below platform version 7 the band's requests get no answer. */
    @Test
    public void olderBandGetsNoAnswer() throws InterruptedException {
        AppSettings.getInstance().setApiUrl(WebServer.start());
        Activity activity = Robolectric.buildActivity(MiBandToolsActivity.class).setup().get();
        BandStandIn band = connect(activity, 6);
        // Neither an HTTP request nor an icon request gets any write from the app on a version 6
        // band.
        band.sendHttpRequest(7, "GET", "https://weather.band/weather/current?locale=zh_CN&old");
        band.requestIcon("com.example.bandtools", 4, 32, 32);
        // The pause gives late replies time to arrive before the writes are counted.
        Thread.sleep(500);
        BandConnectionTest.await(band, () -> true);
        assertEquals(0, band.getWrites(BandUuids.bandCharacteristicUuid).size());
    }
}
