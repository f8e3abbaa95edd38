/*
 * Decodes a binary packet into a version byte, an HTTP method, a URL and optional headers,
 * rate-limits each URL, and passes GET requests whose path begins with /weather to HttpHandler.
 * Before sending, the zh_CN locale in the URL is replaced with the device locale. Both methods
 * swallow any Throwable.
 */
package weather;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import util.AddressFilter;
import helpers.RateLimiter;
import utils.LocaleHelper;

import connection.AccessToken;
import core.Platform;

import http.HttpHandler;

public class WeatherHandler {
    private static void forward(AccessToken accessToken, byte version, String bleCookie, String url,
                                Map<String, String> reqHeader) {
        if (accessToken == null || AddressFilter.isEmpty(bleCookie) || AddressFilter.isEmpty(url)
                || !Platform.isEnabled() || Platform.version < 7) {
            return;
        }

        // Only GET requests go on; the method string arrives in bleCookie.
        if (!"GET".equalsIgnoreCase(bleCookie)) {
            return;
        }

        try {
            String path = Uri.parse(url).getPath();
            if (AddressFilter.isEmpty(path)) {
                return;
            }

            if (path.startsWith("/weather")) {
                // Only the exact text locale=zh_CN is rewritten; other URLs are forwarded
                // unchanged.
                String newUrl = url.replace("locale=zh_CN",
                        "locale=" + LocaleHelper.getLocale(accessToken.getContext()).toString());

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
        // A 01 00 01 prefix puts the version byte at index 3, and a 01 ?? 47 or 01 ?? 50 prefix
        // puts it at index 1; shorter or unmatched packets keep offset 0 and return false.
        if (data.length >= 10 && data[0] == 0x01 && data[1] == 0x00 && data[2] == 0x01) {
            offset = 3;
        } else if (data.length >= 10 && data[0] == 0x01 && (data[2] == 0x47 || data[2] == 0x50)) {
            offset = 1;
        }

        if (offset > 0) {
            try {
                byte version = data[offset];
                String bleCookie = AddressFilter.readCString(data, offset + 1);
                // The URL follows the version byte, the method and one terminator byte: with
                // offset 3 and GET it starts at 3 + 3 + 2 = 8.
                String url = AddressFilter.readCString(data, bleCookie.length() + 2 + offset);

                String subKey = "http_" + url.hashCode();
                // Each URL gets 5 attempts per 3600 seconds; beyond that the packet counts as
                // handled but is not forwarded.
                if (!RateLimiter.attempt(subKey, 5, (int) TimeUnit.MINUTES.toSeconds(60))) {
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
                    reqHeader = AddressFilter.parseKeyValues(data, bleCookie.length() + url.length() + 4 + offset);
                } else {
                    reqHeader = Collections.emptyMap();
                }

                if (!reqHeader.isEmpty()) {
                    AddressFilter.joinMap(reqHeader, ": ", ", ", true);
                }

                forward(accessToken, version, bleCookie, url, reqHeader);
            } catch (Throwable ignore) {
            }
            // A matched header means handled, even if parsing threw.
            return true;
        }
        return false;
    }
}
