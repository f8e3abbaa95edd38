package settings;

/** A time window of its own (times of day), or the global one (AlarmSettings) where none is set. */
public abstract class TimeRangeSettings {

    protected Long betweenFrom;
    protected Long betweenTo;

    public long getBetweenFrom() {
        return betweenFrom != null ? betweenFrom : AlarmSettings.getInstance().getFrom();
    }

    public void setBetweenFrom(Long betweenFrom) {
        this.betweenFrom = betweenFrom;
    }

    public long getBetweenTo() {
        return betweenTo != null ? betweenTo : AlarmSettings.getInstance().getTo();
    }

    public void setBetweenTo(Long betweenTo) {
        this.betweenTo = betweenTo;
    }
}
