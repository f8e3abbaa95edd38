/*
 * Keeps one process-wide holder for a string-keyed bitmap LruCache, and every static accessor goes
 * through the lazily created instance. The cache starts null and is supplied only through
 * setCache, so getCache returns null until that call.
 */
package l1ll111ll1lllllll111lll1111l111ll11lll1ll111ll11ll1111l11l1l11lllll1l11l11lll1ll111l11l111111l111llll1ll1l11ll111ll11l1l11l1ll1ll1llll1ll11ll1ll1lll1l11llll1l11111l1l11l1llll1111l11llll111lll1l1l1l1l1l1llll11l1lll1llllll11111l1l11l11l1lll1llll1l1l1l1l1lll;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {

    protected LruCache<String, Bitmap> cache;

    private static BitmapCache instance;

    protected BitmapCache() {

    }

    public static LruCache<String, Bitmap> getCache() {
        return getInstance().cache;
    }

    public static void setCache(LruCache<String, Bitmap> cache) {
        getInstance().cache = cache;
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static BitmapCache getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new BitmapCache();
            return instance;
        }
    }
}
