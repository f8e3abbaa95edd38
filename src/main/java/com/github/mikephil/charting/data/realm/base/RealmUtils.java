/*
 * Turns a Realm query result into one string per row, read from a named field, keeping the
 * result's order.
 */
package com.github.mikephil.charting.data.realm.base;

import io.realm.DynamicRealmObject;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public final class RealmUtils {

    /**
     * This method creates the x-values by accessing the specified
     * field
     */
    public static List<String> toXVals(RealmResults<? extends RealmModel> set, String xValuesField) {

        List<String> xVals = new ArrayList<String>();

        // Each row is wrapped in a DynamicRealmObject, so the field is read by name whatever the
        // model class is; an empty result gives an empty list.
        for (RealmModel e : set) {
            xVals.add(new DynamicRealmObject(e)
                    .getString(xValuesField));
        }

        return xVals;
    }
}
