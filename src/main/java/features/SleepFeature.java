package features;

/**
 * Sleep as the features see it. Sleep tracking comes with the SLEEP issue; until then nobody is
 * asleep.
 */
public class SleepFeature {

    public static boolean isSleeping() {
        return false;
    }
}
