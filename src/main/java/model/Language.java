package model;

import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/** A language of the watch-face catalogue, a row for each face; the filter lists them distinct by code. */
public class Language extends RealmObject {

    private String lang;

    public Language() {
    }

    public Language(String lang) {
        this.lang = lang;
    }

    public static List<RealmQuery<Language>> getQueries(Realm realm) {
        return Collections.singletonList(realm.where(Language.class));
    }

    public String getCode() {
        return lang;
    }
}
