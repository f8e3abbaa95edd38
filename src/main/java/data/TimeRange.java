/*
 * Maps each chart period choice to a millisecond window, a point count and a display label.
 * getStartTime computes each window's start from the current clock through DateUtils. getEndTime
 * either reads the clock directly or derives the end from getStartTime, so the two methods must
 * change together. getPointCount scales the constructor value, and getLabel picks a string-array
 * entry or formats the start date. No state is kept between calls; every method rereads
 * System.currentTimeMillis, so two calls can see slightly different times.
 */
package data;

import android.content.Context;

import cz.fendezo.mibandtools.R;

import java.util.concurrent.TimeUnit;

import utils.DateUtils;

/**
 * The constructor argument is the number of points for a range; ThisMonth and LastMonth pass 1
 * because getPointCount multiplies it by the month's day count.
 */
public enum TimeRange {
    LastHour(30),
    Last2Hours(30),
    Last4Hours(30),
    Today(24),
    Yesterday(24),
    DayBefore1(24),
    DayBefore2(24),
    DayBefore3(24),
    DayBefore4(24),
    DayBefore5(24),
    ThisWeek(7),
    LastWeek(7),
    ThisMonth(1),
    LastMonth(1);

    /**
     * Set once per constant and read only through getPointCount, which may scale it.
     */
    private int pointCount;

    TimeRange(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * Day and longer ranges end one millisecond before the next period's start, so each end is an
     * inclusive last instant. Example: with S as the value startOfDay returns for now, Yesterday
     * spans S minus one day to S - 1, and DayBefore1 ends at S minus one day minus 1 ms, just
     * before Yesterday starts. The three hour ranges end at the current clock time.
     */
    public long getEndTime() {
        long start;

        switch (this) {
            case LastHour:
                return System.currentTimeMillis();
            case Last2Hours:
                return System.currentTimeMillis();
            case Last4Hours:
                return System.currentTimeMillis();
            case Today:
                // Today ends at the last millisecond before the next day's start, not at now, so
                // its window reaches past the current time.
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), 1) - 1;
            case Yesterday:
                return DateUtils.startOfDay(System.currentTimeMillis()) - 1;
            case DayBefore1:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -1) - 1;
            case DayBefore2:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -2) - 1;
            case DayBefore3:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -3) - 1;
            case DayBefore4:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -4) - 1;
            case DayBefore5:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -5) - 1;
            // Week and month ends are built from getStartTime, so they follow whatever start that
            // method returns for the same constant.
            case ThisWeek:
                return DateUtils.addDays(getStartTime(), 7) - 1;
            case LastWeek:
                return DateUtils.addDays(getStartTime(), 7) - 1;
            case ThisMonth:
                start = getStartTime();
                return DateUtils.addMonths(start, 1) - 1;
            case LastMonth:
                start = DateUtils.startOfMonth(getStartTime());
                return DateUtils.addMonths(start, 1) - 1;
            default:
                return System.currentTimeMillis();
        }
    }

    /**
     * Month ranges get one point per day: in a 31-day month the base 1 becomes 31. daysInMonth is
     * given the range's own start, so LastMonth uses the previous month's length. Every other
     * constant returns its base count, such as 24 for a day range.
     */
    public int getPointCount() {
        switch (this) {
            case ThisMonth:
                return pointCount * DateUtils.daysInMonth(getStartTime());
            case LastMonth:
                return pointCount * DateUtils.daysInMonth(getStartTime());
            default:
                return pointCount;
        }
    }

    /**
     * Returns null when context is null. Fixed ranges read the aggregation_type array by position,
     * so reordering that array changes their labels; the DayBefore constants instead show their
     * start date through DateUtils.formatDate.
     */
    public String getLabel(Context context) {
        if (context == null) return null;
        switch (this) {
            case LastHour:
                return context.getResources().getStringArray(R.array.aggregation_type)[0];
            case Last2Hours:
                return context.getResources().getStringArray(R.array.aggregation_type)[1];
            case Last4Hours:
                return context.getResources().getStringArray(R.array.aggregation_type)[2];
            case Today:
                return context.getResources().getStringArray(R.array.aggregation_type)[3];
            case Yesterday:
                return context.getResources().getStringArray(R.array.aggregation_type)[4];
            case DayBefore1:
                return DateUtils.formatDate(context, getStartTime());
            case DayBefore2:
                return DateUtils.formatDate(context, getStartTime());
            case DayBefore3:
                return DateUtils.formatDate(context, getStartTime());
            case DayBefore4:
                return DateUtils.formatDate(context, getStartTime());
            case DayBefore5:
                return DateUtils.formatDate(context, getStartTime());
            case ThisWeek:
                return context.getResources().getStringArray(R.array.aggregation_type)[6];
            case LastWeek:
                return context.getResources().getStringArray(R.array.aggregation_type)[7];
            case ThisMonth:
                return context.getResources().getStringArray(R.array.aggregation_type)[8];
            case LastMonth:
                return context.getResources().getStringArray(R.array.aggregation_type)[9];
            default:
                return null;
        }
    }

    /**
     * Hour ranges go back a fixed span from now, e.g. LastHour starts 3,600,000 ms ago. Day ranges
     * step back whole days from the start of today, so DayBeforeN starts N+1 days back. LastWeek
     * starts seven days before this week's start, and LastMonth one month before this month's
     * start.
     */
    public long getStartTime() {
        switch (this) {
            case LastHour:
                return System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
            case Last2Hours:
                return System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2);
            case Last4Hours:
                return System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4);
            case Today:
                return DateUtils.startOfDay(System.currentTimeMillis());
            case Yesterday:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -1);
            case DayBefore1:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -2);
            case DayBefore2:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -3);
            case DayBefore3:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -4);
            case DayBefore4:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -5);
            case DayBefore5:
                return DateUtils.addDays(DateUtils.startOfDay(System.currentTimeMillis()), -6);
            case ThisWeek:
                return DateUtils.startOfWeek(System.currentTimeMillis());
            case LastWeek:
                return DateUtils.addDays(DateUtils.startOfWeek(System.currentTimeMillis()), -7);
            case ThisMonth:
                return DateUtils.startOfMonth(System.currentTimeMillis());
            case LastMonth:
                return DateUtils.addMonths(DateUtils.startOfMonth(System.currentTimeMillis()), -1);
            default:
                return System.currentTimeMillis();
        }
    }

}
