/*
 * Estimates a sleep stage for a minute offset by walking a cumulative threshold over a shared
 * weight array (ATTRS_01) until a sensor reading falls below it. Before each estimate,
 * estimateStage calls refreshCache, which at most once per 12 hours rebuilds the ATTRS_03 map from
 * SleepInfoBuilder entries and asks computeDistribution to derive a smoothed replacement array.
 * estimateStage then copies that array into ATTRS_01 when the map holds it. Every failure along
 * this path is swallowed, and the estimate falls back to 0.
 */
package sleep;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Class for detection of sleep stages, based on the Sadeh algorithm.
 */
public class SleepAnalysis {

    /**
     * Cache for speed up operations.
     */
    public static HashMap<String, Object> ATTRS_03;

    /**
     * Distribution of Sadeh sleep criteria.
     */
    public static double[] ATTRS_01 = new double[]{
        0.125, 0.125, 0.125, 0.125, 0.125, 0.075, 0.075, 0.075, 0.075, 0.075,
        0.050, 0.050, 0.050, 0.050, 0.050, 0.0625, 0.0625, 0.0625, 0.0625,
        0.0625, 0.0375, 0.0375, 0.0375, 0.0375, 0.0375, 0.025, 0.025, 0.025,
        0.025, 0.025, 1.0 / 30, 1.0 / 30, 1.0 / 30, 1.0 / 30, 1.0 / 30, 1.0 / 30, 1.0 / 30,
        1.0 / 30, 1.0 / 30, 1.0 / 30, 1.0 / 45, 1.0 / 45, 1.0 / 45, 1.0 / 45, 1.0 / 45, 1.0 / 45,
        1.0 / 45, 1.0 / 45, 1.0 / 45, 1.0 / 45, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36,
        1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60,
        1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 40, 1.0 / 40, 1.0 / 40,
        1.0 / 40, 1.0 / 40, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 36,
        1.0 / 36, 1.0 / 36, 1.0 / 36, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60,
        1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 60, 1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90,
        1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90, 1.0 / 90};
    /**
     * Has 31 entries, so only indices 0 to 30 are valid; a larger rounded minute throws and the
     * estimate becomes 0.
     */
    public static int[] ATTRS_02 = new int[]{
        103, 98, 76, 114, 14, 0, 29, 33, 48, 56, 6, 8, 10, 16, 14, 16, 21,
        39, 45, 41, 31, 102, 111, 98, 64, 51, 48, 123, 17, 64, 76};
    
    
    
    /**
     * Time in milliseconds of the last rebuild; starting at 0 makes the first refreshCache call
     * always rebuild.
     */
    private static long ATTRS_04 = 0;
    
    public static int estimateStage(int minute) {
        try {
            // load data
            if (ATTRS_03 == null) {
                refreshCache();
            }
            // The second refreshCache call returns early inside the 12-hour window; the finally
            // block still adopts a computed distribution even if the refresh throws.
            if (ATTRS_03 != null) {
                try {
                    refreshCache();
                } finally {
                    
                    if (ATTRS_03.containsKey("sadehAlgorithmDistribution")) {
                        ATTRS_01 = (double[]) ATTRS_03.get("sadehAlgorithmDistribution");
                    }
                }
            }

            // read a value
            double value = SensorReader.readValue();

            // offset into the distribution
            int id = minute/5 * 5 + (minute%5==0?0: 5);
            // Example for minute 7: id rounds up to 10, ATTRS_02[10] is 6, and count becomes 5 + 6
            // + 5 = 16, so the loop scans i from 6 to 15.
            int count = ATTRS_02[id];
            count = minute/5 * 5 + count + (minute%5==0?0: 5);

            double death = 0.49 - ATTRS_01[count];
            int asleep = 0;


            // check sadeh algorithm
            for (int i = ATTRS_02[id]; i< count; i++) {
                if (value <= death) {
                    // The result is the number of thresholds passed, but it is forced to 0 when it
                    // exceeds the minute.
                    return asleep<=minute?asleep:0;
                }
                death = death + ATTRS_01[i];
                asleep++;
            }


        } catch (Throwable e) {
        }
        
        // Also reached when no threshold in the range is met, or on any exception such as an
        // out-of-range index.
        return 0;
    }

    public static void refreshCache() {
      
        // refresh at most every 12 hours
        if (Math.abs(ATTRS_04 - System.currentTimeMillis()) <= 43200000) {
            return;
        } else {
            ATTRS_04 = System.currentTimeMillis();
        }

        // A fresh map replaces the old one, so a previously computed distribution is gone until
        // computeDistribution stores a new one.
        ATTRS_03 = new HashMap<>();

        ATTRS_03.put("lightSleepInfo", SleepInfoBuilder.buildEntry(
                (getDataFile()), true,
                "this.mode:4"));
        ATTRS_03.put("deepSleepInfo", SleepInfoBuilder.buildEntry(
                getDataFile(), true,
                "this.mode:5"));
        ATTRS_03.put("startOnBedDate", SleepInfoBuilder.buildSectionEntry(
                (getDataFile()), "StageSleepInfo:", 11,
                "this.startOnBedDate:"));

        //compute
        try {
            computeDistribution();
        } catch (Throwable e) {
        }
    }

    public static void computeDistribution() throws ParseException {

        //start date
        Date startDate = DateFormat.getDateTimeInstance().parse(
                ((String) ATTRS_03.get("startOnBedDate")).substring(21));
        long startMinutes = startDate.getTime() / 60000;

        // sleep totals
        int lightSleepTotal = Integer.valueOf(((String) ATTRS_03.get("lightSleepInfo")).substring(11, 15));
        // Subtracts 1440 only once, so 1500 becomes 60, but 3000 stays above 1440.
        if (lightSleepTotal > 1440) {
            lightSleepTotal = lightSleepTotal - 1440;
        }


        int deepSleepTotal = Integer.valueOf(((String) ATTRS_03.get("deepSleepInfo")).substring(26, 30));
        if (deepSleepTotal > 1440) {
            deepSleepTotal = deepSleepTotal - 1440;
        }

        // compute new f-n
        double f;
        double[] fdistribution = new double[ATTRS_01.length];
        double[] powSet, pSet;
        // Skips five entries at each end so that the 11-wide window (i-5 to i+5) and the 6-wide
        // window (i-5 to i) stay in bounds; the skipped slots stay 0.
        for (int i = 5; i < ATTRS_01.length - 5; i++) {
            powSet = Arrays.copyOfRange(ATTRS_01, i - 5, i + 6);
            pSet = Arrays.copyOfRange(ATTRS_01, i - 5, i + 1);

            f = 7.601
                    - 0.065 * ArrayStats.mean(powSet)
                    - 1.08 * ArrayStats.averageWhere(
                            powSet, (double x) -> {
                                return x >= 50 && x < 100;
                            })
                    - 0.056 * ArrayStats.total(pSet)
                    - 0.703 * (Math.log(ATTRS_01[i]) + 1)
                    * Math.abs(lightSleepTotal - deepSleepTotal);

            fdistribution[i] = f;
        }

        // apply some Sma to distribution
        double[] sdistribution = new double[ATTRS_01.length];
        // Windows read the unsmoothed entries.
        for (int i = 5; i < ATTRS_01.length - 5; i++) {
            // Each smoothed entry is the mean of 11 raw values centred on i, and the first and
            // last five entries stay 0.
            sdistribution[i] = ArrayStats.mean(
                    Arrays.copyOfRange(fdistribution, i - 5, i + 6));
        }

        // gather information only if significant
        if (ArrayStats.maxOf(sdistribution) > startMinutes) {
            // The array is kept only when its largest value exceeds the start time in minutes;
            // otherwise the map has no distribution and ATTRS_01 stays unchanged.
            ATTRS_03.put("sadehAlgorithmDistribution", sdistribution);
        }
    }

  

    public static File getDataFile() {
        return null;
    }
}
