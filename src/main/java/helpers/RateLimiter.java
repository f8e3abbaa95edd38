package helpers;

import android.os.SystemClock;
import android.util.Pair;

import java.util.HashMap;

public class RateLimiter {

    /**
     * Map where the key is the proceeded code and value is the count of attempts in the current window and the time the window started
     */
    private static final HashMap<String, Pair<Integer, Long>> attempts = new HashMap<>();

    // Returns true when the limit for the code is already reached; no attempt is recorded.
    public static boolean isLimitReached(String code, int attemptAllowed, int intervalSecs) {
        return !check(code, attemptAllowed, intervalSecs, false);
    }

    public static boolean attempt(String code, int attemptAllowed, int intervalSecs) {
        return check(code, attemptAllowed, intervalSecs, true);
    }

    /**
     * Returns true when the attempt fits the limit; permit decides whether it is recorded. Any
     * thrown error also yields true.
     */
    private static boolean check(String code, int attemptAllowed, int intervalSecs, boolean permit) {
        try {
            boolean canAttempt = true;
            if (!attempts.containsKey(code)) {
                //poprvé
                if (permit) {
                    attempts.put(code, new Pair<Integer, Long>(1, SystemClock.elapsedRealtime()));
                }
            } else {
                Pair<Integer, Long> i = attempts.get(code);
                long currentMills = SystemClock.elapsedRealtime();
                long lastAttemptMills = i.second;
                //v aktuálním okně jen zvýšíme čítač pokusů
                if (Math.abs(currentMills - lastAttemptMills) < (intervalSecs * 1000L)) {
                    if (i.first + 1 > attemptAllowed) {
                        // A refused attempt is not counted.
                        canAttempt = false;
                    } else if (permit) {
                        attempts.put(code, new Pair<>(i.first + 1, i.second));
                    }
                } else {
                    //vynulujeme čas i pokusy
                    if (permit) {
                        attempts.put(code, new Pair<Integer, Long>(1, SystemClock.elapsedRealtime()));
                    }
                }
            }
            return canAttempt;
        } catch (Throwable thr) {
            //nic, nevadí
        }
        return true;
    }

    public static void reset(String code) {
        try {
            // A global key clears the counters of every code.
            if (RateLimitKeys.isGlobal(code)) {
                attempts.clear();
            } else {
                attempts.remove(code);
            }
        } catch (Throwable thr) {
            //nic, nevadí
        }
    }
}
