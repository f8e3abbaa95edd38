/*
 * Builds a new HashMap of form fields on each call for two account requests: a token login and a
 * redirect. Only the device id and country code are read at call time; every other value is a
 * literal, with a few chosen by the running package or a flag.
 */
package auth;

import java.util.HashMap;
import java.util.Map;

import core.AppInfo;
import device.DeviceInfo;
import device.RegionInfo;

public final class RequestParams {

    public static Map<String, String> buildLoginParams(String token, boolean isHuami) {
        Map<String, String> params = new HashMap<>();
        params.put("dn", "account.huami.com,api-user.huami.com,app-analytics.huami.com," +
                "api-watch.huami.com,api-analytics.huami.com,api-mifit.huami.com");
        // When the running package equals the checked id, a different app name and source are
        // sent; for any other package, both fields carry that checked id instead.
        if ("com.xiaomi.hm.health".equals(AppInfo.getPackageName())) {
            params.put("app_name", "com.huami.midong");
            params.put("source", "com.huami.watch.hmwatchmanager");
        } else {
            params.put("app_name", "com.xiaomi.hm.health");
            params.put("source", "com.xiaomi.hm.health");
        }
        params.put("app_version", "5.9.2-play_100355");
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("device_model", "android_phone");
        params.put("lang", "en");
        params.put("country_code", RegionInfo.getCountryCode());
        params.put("allow_registration", "false");
        params.put("code", token);
        // The isHuami flag picks the grant type and third-party name together; the token always
        // goes under code.
        params.put("grant_type", isHuami ? "access_token" : "request_token");
        params.put("third_name", isHuami ? "huami" : "mi-watch");
        return params;
    }

    public static Map<String, String> buildRedirectParams() {
        Map<String, String> params = new HashMap<>();
        params.put("state", "REDIRECTION");
        params.put("client_id", "HuaMi");
        params.put("redirect_uri", "https://s3-us-west-2.amazonaws.com/hm-registration/" +
                "successsignin.html");
        params.put("region", "us-west-2");
        params.put("token", "access");
        params.put("country_code", RegionInfo.getCountryCode());
        return params;
    }

}
