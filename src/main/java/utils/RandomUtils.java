/*
 * Numeric helpers that share one static Random seeded from the current time, plus a percent
 * difference and an inclusive range check.
 */
package utils;

import java.util.Random;

public class RandomUtils {
    private static Random random = new Random(System.currentTimeMillis());

    public static int randomInt(int min, int max) {
        // Both ends are inclusive: randomInt(2, 5) draws nextInt(4), which gives 0..3, and adds 2,
        // giving 2..5.
        return random.nextInt((max - min) + 1) + min;
    }

    public static double percentDifference(Number num1, Number num2) {
        double percent = 0;

        if (num1 != null && num2 != null) {
            if ((num1.doubleValue() + num2.doubleValue()) == 0) {
                return 0;
            }
            // Measures the gap relative to the mean: 10 and 30 give 20 / 20 * 100 = 100.
            percent = (Math.abs(num1.doubleValue() - num2.doubleValue()) / ((num1.doubleValue() + num2.doubleValue()) / 2)) * 100;
        }
        return percent;
    }

    public static double randomDouble() {
        return random.nextDouble();
    }

    public static boolean inRange(float value, float min, float max) {
        return value >= min && value <= max;
    }

    public static int randomIntWithLength(int start, int length) {
        // Covers start..start+length inclusive, which is length+1 possible values.
        return RandomUtils.randomInt(start, length + start);
    }
}
