package weather;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import reactive.AsyncResult;

import reactiveadapter.ReactiveCallAdapterFactory;
import httpapi.Streamed;
import httpapi.QueryParam;
import httpapi.RequestHeaders;
import httpapi.GetRequest;

import httpclient.RequestInterceptor;
import httpclient.HttpClient;
import httpclient.HttpResponse;

import restclient.RestClient;
import jsonconverter.JsonConverterFactory;

@SuppressLint("CheckResult")
public class WeatherApiClient {

    /**
     * Each call builds a new client and API instance and shares no connection pool or settings
     * with earlier ones.
     */
    public static WeatherApi createApi() {
        RestClient.Builder retrofitBuilder = new RestClient.Builder()
                .baseUrl("https://api.sampleapp.example");

        HttpClient.Builder client = new HttpClient.Builder()
                .retryOnConnectionFailure(true);

        // Connect, read and write each get 120 seconds, so a stalled call can wait up to two
        // minutes per phase before failing.
        return retrofitBuilder.client(client.connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // This runs for every request sent through this client, after the interface's
                    // annotated headers are applied.
                    return intercept(chain);
                })
                .build())
                .addCallAdapterFactory(ReactiveCallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(WeatherApi.class);
    }

    // Strips the User-Agent header from every outgoing request.
    private static HttpResponse intercept(RequestInterceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .removeHeader("User-Agent")
                .build()
        );
    }

    public interface WeatherApi {
        @Streamed
        @RequestHeaders({
                "User-Agent: sampleapp",
                "X-VersionCode: 720"
        })
        @GetRequest("/weather")
        AsyncResult<Weather> getWeather(@QueryParam("url") String url);
    }

    /**
     * No setters exist, so only the JSON converter fills these fields.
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
