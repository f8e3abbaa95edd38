package com.google.android.gms.fitness;

/** Stand-in for Google Fit's entry point: its history API and the names of its API and scopes. */
public class Fitness {
    public static final String HISTORY_API = "Fitness.HISTORY_API";
    public static final String SCOPE_ACTIVITY_READ_WRITE = "https://www.googleapis.com/auth/fitness.activity.write";
    public static final String SCOPE_BODY_READ_WRITE = "https://www.googleapis.com/auth/fitness.body.write";
    public static final HistoryApi HistoryApi = new HistoryApi();
}
