package async;

import io.realm.l1ll111l1lll11ll11llllllll1llll1l1l1llll1l1l11ll11ll11ll111lllll1l1ll1111l1l111111l1111l1llll1l11l1llll111lll11l1l1111lll11l1l11ll1llll1ll11lll1ll1l1llllll1lll11llll1ll1l11lll1ll111ll1l11l1111l11l11ll1ll1l1l111ll11lllll11ll11l111111l1lll;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Pairs a submitted task's Future with the pool running it; neither argument is checked for null.
 */
public final class ExecutorTask implements l1ll111l1lll11ll11llllllll1llll1l1l1llll1l1l11ll11ll11ll111lllll1l1ll1111l1l111111l1111l1llll1l11l1llll111lll11l1l1111lll11l1l11ll1llll1ll11lll1ll1l1llllll1lll11llll1ll1l11lll1ll111ll1l11l1111l11l11ll1ll1l1l111ll11lllll11ll11l111111l1lll {

    private final Future<?> pendingTask;
    private final ThreadPoolExecutor executor;
    /**
     * Volatile so a value written on one thread is seen by every other thread reading it.
     */
    private volatile boolean cancelled = false;

    public ExecutorTask(final Future<?> future, final ThreadPoolExecutor threadPoolExecutor) {
        this.pendingTask = future;
        this.executor = threadPoolExecutor;
    }

}
