package com.google.android.gms.fitness.data;

import android.content.Context;

/** Stand-in for Google Fit's data source: the app that sends the data, its data type and kind (0 raw). */
public class DataSource {
    private String appPackageName;
    private DataType dataType;
    private int type;

    public DataType getDataType() {
        return dataType;
    }

    public static class Builder {
        private final DataSource dataSource = new DataSource();

        public Builder setAppPackageName(Context context) {
            dataSource.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            dataSource.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            dataSource.type = type;
            return this;
        }

        /**
         * Without setType the type stays 0, raw; Google Fit's build throws IllegalStateException
         * instead.
         */
        public DataSource build() {
            if (dataSource.dataType == null)
                throw new IllegalStateException("a data source needs a data type");
            return dataSource;
        }
    }
}
