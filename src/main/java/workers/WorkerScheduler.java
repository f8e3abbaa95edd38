package workers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Where network work runs: RxJava's I/O threads. */
public class WorkerScheduler {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
