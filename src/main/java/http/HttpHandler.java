package http;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import connection.AccessToken;
import io.reactivex.schedulers.Schedulers;
import weather.WeatherApiClient;

/** Hands the band's HTTP requests to the app's server and writes its answers back to the band. */
public class HttpHandler {

    /** The type of the band's packet that carries an HTTP answer. */
    public static final int HTTP_RESPONSE = 1;

    /**
     * Asks the server for the band's URL; its answer goes to the band as {0x02, version, status
     * (4 bytes), timestamp (8 bytes), content (UTF-8), 0}, little-endian. A failed call gets no answer.
     */
    public static void forward(AccessToken accessToken, byte version, String url, Map<String, String> reqHeader) {
        WeatherApiClient.createApi().getWeather(url)
                .subscribeOn(Schedulers.io())
                .subscribe(weather -> {
                    byte[] content = weather.content() == null ? new byte[0] : weather.content().getBytes(StandardCharsets.UTF_8);
                    ByteBuffer answer = ByteBuffer.allocate(content.length + 15).order(ByteOrder.LITTLE_ENDIAN);
                    answer.put((byte) 0x02).put(version).putInt(weather.status()).putLong(weather.timestamp()).put(content).put((byte) 0);
                    accessToken.send(true, HTTP_RESPONSE, answer.array());
                }, error -> {
                });
    }
}
