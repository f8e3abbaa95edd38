package cards;

import io.realm.RealmModel;

import data.TimeRange;

/** The zone pie's view of its data (data.HeartRateChartData). */
public interface ChartModel {

    /** The stored records of one class in a time range. */
    interface ChartSettings {

        void setModelClass(Class<? extends RealmModel> modelClass);

        void setTimeField(String field);

        void setValueField(String field);

        TimeRange getChartType();

        /** Reads the range's times again. */
        void refresh();

        /** A new query over the range's records. */
        Query query();
    }

    interface Query {

        /** Keeps the records whose field is below the value. */
        Query from(String field, int value);

        /** Keeps the records whose field is the value or above. */
        Query to(String field, int value);

        long getCount();
    }
}
