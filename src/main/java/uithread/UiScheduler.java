package uithread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Where results reach the screens: the main thread. */
public class UiScheduler {

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
