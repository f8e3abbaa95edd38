package weather;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.Util;
import common.RateLimiter;
import common.Settings;

import core.AccessToken;
import core.Platform;

import http.HttpHandler;

public class WeatherHandler {
    private static void forward(AccessToken accessToken, byte version, String bleCookie, String url,
                                Map<String, String> reqHeader) {
        if (accessToken == null || Util.isBlocked(bleCookie) || Util.isBlocked(url)
                || !Platform.isEnabled() || Platform.version < 7) {
            return;
        }

        if (!"GET".equalsIgnoreCase(bleCookie)) {
            return;
        }

        try {
            String path = Uri.parse(url).getPath();
            if (Util.isBlocked(path)) {
                return;
            }

            if (path.startsWith("/weather")) {
                String newUrl = url.replace("locale=zh_CN",
                        "locale=" + Settings.currentLocale().toString());

                HttpHandler.forward(accessToken, version, newUrl, reqHeader);
            }
        } catch (Throwable ignore) {
        }
    }

    public static boolean handle(AccessToken accessToken, byte[] data) {
        if (accessToken == null || data == null || !Platform.isEnabled() || Platform.version < 7) {
            return false;
        }

        // The packet header decides where the request fields start.
        int offset = 0;
        if (data.length >= 10 && data[0] == 0x01 && data[1] == 0x00 && data[2] == 0x01) {
            offset = 3;
        } else if (data.length >= 10 && data[0] == 0x01 && (data[2] == 0x47 || data[2] == 0x50)) {
            offset = 1;
        }

        if (offset > 0) {
            try {
                byte version = data[offset];
                String bleCookie = Util.readString(data, offset + 1);
                String url = Util.readString(data, bleCookie.length() + 2 + offset);

                String subKey = "http_" + url.hashCode();
                if (!RateLimiter.tryAcquire(subKey, 5, (int) TimeUnit.MINUTES.toSeconds(60))) {
                    return true;
                }

                Map<String, String> reqHeader;
                int paramCount;

                if (data.length > bleCookie.length() + offset + url.length() + 3) {
                    paramCount = data[bleCookie.length() + offset + url.length() + 3] & 0xff;
                } else {
                    paramCount = 0;
                }

                if (paramCount > 0) {
                    reqHeader = Util.readParams(data, bleCookie.length() + url.length() + 4 + offset);
                } else {
                    reqHeader = Collections.emptyMap();
                }

                if (!reqHeader.isEmpty()) {
                    Util.formatMap(reqHeader, ": ", ", ", true);
                }

                forward(accessToken, version, bleCookie, url, reqHeader);
            } catch (Throwable ignore) {
            }
            return true;
        }
        return false;
    }
}
