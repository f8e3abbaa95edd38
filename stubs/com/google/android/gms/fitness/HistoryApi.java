package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Fit's history API: a connected client's inserted data sets are kept, in
 * order, with their points; without a connection the insert fails.
 */
public class HistoryApi {
    private final List<DataSet> inserted = new CopyOnWriteArrayList<>();

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected())
            return new PendingResult<>(new Status(4));
        inserted.add(dataSet);
        return new PendingResult<>(new Status(0));
    }

    public List<DataSet> getInserted() {
        return inserted;
    }
}
