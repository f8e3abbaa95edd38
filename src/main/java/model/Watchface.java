/*
 * Watch faces of the server's catalogue are stored in Realm and fetched or downloaded through a
 * Retrofit client that getApi builds. Every address (API base, page, image) is built from
 * AppSettings' server URL when it is asked for, so a changed URL applies to the next call. The
 * favourite flag is read from the stored favourite set each time rather than kept on the object.
 */
package model;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import network.DownloadResponse;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import settings.AppSettings;

/** A watch face of the server's catalogue, kept in Realm: its id, name, author, feature tags and language. */
public class Watchface extends RealmObject {

    private String id;
    private String name;
    private String author;
    private String tags;
    private String lang;
    private long downloads;
    private long date;

    /** The watch-face server's API. */
    public interface Api {
        @GET("watchfaces")
        Observable<List<Watchface>> list();

        @GET("download/{id}")
        Observable<DownloadResponse> download(@Path("id") String id);
    }

    /**
     * A new client is built on each call. The trailing "/" is added because Retrofit needs its
     * base URL to end in one.
     */
    public static Api getApi() {
        return new Retrofit.Builder()
                .baseUrl(AppSettings.getInstance().getServerUrl() + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // A download body is taken as raw bytes. Returning null for other types
                        // makes Retrofit ask the next factory, Gson. Gson accepts any type, so
                        // this factory has to be added before it.
                        return type == DownloadResponse.class ? (Converter<ResponseBody, DownloadResponse>) body -> new DownloadResponse(body.bytes()) : null;
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public static RealmQuery<Watchface> where(Realm realm) {
        return realm.where(Watchface.class);
    }

    /**
     * Only one query, over all stored faces.
     */
    public static List<RealmQuery<Watchface>> allQueries(Realm realm) {
        return Collections.singletonList(where(realm));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getLang() {
        return lang;
    }

    /** The face's page on the server. */
    public String getUrl() {
        // The id is appended as it stands, with no encoding.
        return AppSettings.getInstance().getServerUrl() + "/watchface/" + id;
    }

    public String getImageUrl() {
        return AppSettings.getInstance().getServerUrl() + "/image/" + id;
    }

    public boolean isFavorite() {
        // Reads the whole favourite set from preferences on each call.
        return AppSettings.getInstance().isFavorite(id);
    }
}
