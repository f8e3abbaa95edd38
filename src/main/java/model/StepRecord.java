package model;

import io.realm.RealmObject;

/** Realm-stored count of the steps the band counted up to a time, and whether Google Fit has it. */
public class StepRecord extends RealmObject {
    private long timestamp;
    private int steps;
    private boolean syncedGoogleFit;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setSyncedGoogleFit(boolean syncedGoogleFit) {
        this.syncedGoogleFit = syncedGoogleFit;
    }
}
