package helpers;

/** Keys of the rate limiter. */
public class RateLimitKeys {

    /** Resetting the empty key clears every code's counter. */
    public static boolean isGlobal(String code) {
        return code == null || code.isEmpty();
    }
}
