/*
 * Abstract base for callbacks yielding a Result subtype R, with FitnessClient as the second type
 * argument to its superclass.
 */
package fitness;

import api.ApiClient;
import api.Result;

abstract class FitResultCallback<R extends Result> extends com.google.android.gms.common.api.internal.ll1l1l1lll1111111ll11l1l1ll1ll1lllll1ll11llll1ll111l111ll1l1111ll1ll111ll1l1l1l1l11l1lll1lllll11llllll1lllllll1lll1lll11111l1ll1l1111lll11l1l11lllll1l1l1l111l11ll11ll1lll11ll1l1111lllll1lllll1lll1ll11111l111llll1l11l1l11111ll1l1l111ll1l1<R, FitnessClient> {
    public FitResultCallback(ApiClient googleApiClient) {
        // Every subclass is bound to FitnessClient.CLIENT_KEY, so callers supply only the
        // ApiClient.
        super(FitnessClient.CLIENT_KEY, googleApiClient);
    }
}
