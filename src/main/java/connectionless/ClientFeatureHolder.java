/*
 * Holds a feature value, an int index and a client wrapper together as one immutable group, all
 * exposed through public final fields.
 */
package connectionless;

import api.ClientWrapper;

public final class ClientFeatureHolder {
    public final com.google.android.gms.common.api.internal.l11l11ll11l1l1lll111lll11ll11l1ll1l1ll1111ll1ll11l1l111l1l1l1l1ll111111111111lll111ll1ll11l11l1l1l1l1ll111111111l1111l1l111ll1111l1l1l1111l11l11ll111l1ll1ll1l11ll1l111lllll1l1111l1l1lll1111l1111l1ll1ll1111ll1lllll111ll11l1ll1l1lll1ll1ll1 feature;
    public final int index;
    public final ClientWrapper<?> clientWrapper;

    /**
     * Stores the three arguments as given, without null checks or copies, so the fields hold the
     * very references the caller passed in.
     */
    public ClientFeatureHolder(com.google.android.gms.common.api.internal.l11l11ll11l1l1lll111lll11ll11l1ll1l1ll1111ll1ll11l1l111l1l1l1l1ll111111111111lll111ll1ll11l11l1l1l1l1ll111111111l1111l1l111ll1111l1l1l1111l11l11ll111l1ll1ll1l11ll1l111lllll1l1111l1l1lll1111l1111l1ll1ll1111ll1lllll111ll11l1ll1l1lll1ll1ll1 feature, int index, ClientWrapper<?> clientWrapper) {
        this.feature = feature;
        this.index = index;
        this.clientWrapper = clientWrapper;
    }
}
