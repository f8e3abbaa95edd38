/*
 * Builds a Retrofit service for a weather endpoint whose base address comes from the AppSettings
 * singleton. Its OkHttp client retries on connection failure, has 120-second connect, read and
 * write timeouts, and passes each request through an interceptor. Gson parses responses into
 * Weather objects, which arrive as RxJava 2 Observables.
 */
package weather;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Streaming;
import retrofit2.http.Query;
import retrofit2.http.Headers;
import retrofit2.http.GET;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import settings.AppSettings;

@SuppressLint("CheckResult")
public class WeatherApiClient {

    /**
     * The base URL is read once, when this method runs, so a later change to the setting only
     * takes effect in a newly created WeatherApi.
     */
    public static WeatherApi createApi() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(AppSettings.getInstance().getApiUrl());

        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true);

        return retrofitBuilder.client(client.connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    return intercept(chain);
                })
                .build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WeatherApi.class);
    }

    // Strips the User-Agent header from every outgoing request.
    private static Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .removeHeader("User-Agent")
                .build()
        );
    }

    public interface WeatherApi {
        @Streaming
        @Headers({
                "User-Agent: sampleapp",
                "X-VersionCode: 720"
        })
        @GET("/weather")
        Observable<Weather> getWeather(@Query("url") String url);
    }

    /**
     * Gson fills these fields by matching JSON keys to field names; a missing key leaves content
     * null and timestamp or status zero.
     */
    public static class Weather {
        private String content;
        private long timestamp;
        private int status;

        public String content() {
            return content;
        }

        public long timestamp() {
            return timestamp;
        }

        public int status() {
            return status;
        }
    }
}
