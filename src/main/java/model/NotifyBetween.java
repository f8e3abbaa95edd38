package model;

import java.util.Calendar;

import utils.DateUtils;

/**
 * The quiet window of notifications: they reach the band only between "from" and "to" (times of
 * day), one window on weekdays and one at weekends, unless "notify always" is set for that part of
 * the week. A time left unset (null) takes the one of the global window.
 */
public abstract class NotifyBetween {

    protected Long from;
    protected Long to;
    protected Long weekendFrom;
    protected Long weekendTo;
    protected boolean notifyAlways = true;
    protected boolean notifyAlwaysWeekend = true;
    protected boolean topPriority;

    /** The notification rule this window belongs to, null for a copy or the global window. */
    public abstract Item getValue();

    /** The window whose times stand in for unset ones. */
    protected NotifyBetween getDefaults() {
        return settings.AlarmSettings.getInstance();
    }

    public long getFrom() {
        return from != null ? from : getDefaults().getFrom();
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public long getTo() {
        return to != null ? to : getDefaults().getTo();
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public long getWeekendFrom() {
        return weekendFrom != null ? weekendFrom : getDefaults().getWeekendFrom();
    }

    public void setWeekendFrom(Long weekendFrom) {
        this.weekendFrom = weekendFrom;
    }

    public long getWeekendTo() {
        return weekendTo != null ? weekendTo : getDefaults().getWeekendTo();
    }

    public void setWeekendTo(Long weekendTo) {
        this.weekendTo = weekendTo;
    }

    public boolean isNotifyAlways() {
        return notifyAlways;
    }

    public void setNotifyAlways(boolean notifyAlways) {
        this.notifyAlways = notifyAlways;
    }

    public boolean isNotifyAlwaysWeekend() {
        return notifyAlwaysWeekend;
    }

    public void setNotifyAlwaysWeekend(boolean notifyAlwaysWeekend) {
        this.notifyAlwaysWeekend = notifyAlwaysWeekend;
    }

    public boolean isTopPriority() {
        return topPriority;
    }

    public void setTopPriority(boolean topPriority) {
        this.topPriority = topPriority;
    }

    /**
     * Whether a notification at this moment falls inside the window. Times compare as times of
     * day; a window whose end is not after its start runs past midnight.
     */
    public boolean isInWindow(long now) {
        boolean weekend = DateUtils.isWeekend(now);
        if (weekend ? isNotifyAlwaysWeekend() : isNotifyAlways())
            return true;
        long start = minuteOfDay(weekend ? getWeekendFrom() : getFrom());
        long end = minuteOfDay(weekend ? getWeekendTo() : getTo());
        long time = minuteOfDay(now);
        return end > start ? time >= start && time < end : time >= start || time < end;
    }

    private static long minuteOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
