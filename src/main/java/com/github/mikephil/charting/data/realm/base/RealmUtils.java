package com.github.mikephil.charting.data.realm.base;

import io.realm.ll1l1l1111ll111l1l1ll1lllll11lll1l1l1lll11l1l11l1l11lllllll1ll1l1llll1ll1lll1l1l11l1ll1llll1l1ll11l111l1l1lll11llll11l111ll111l1ll111l11l1lll1l1ll1l1l1ll1111lllll1lll11l1ll111l11llll1lll1l1111ll11l1l11lll1ll111111l111l1111l11l11lllllll1l;
import io.realm.ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll;
import io.realm.llll1llll1l111l1lll1ll1ll11111l1ll11lllll1111l111lll11l1111llll1l1lllll1l1llll11l1l11111111l1l1lll11l11ll11l1l111ll1l1;

import java.util.ArrayList;
import java.util.List;

public final class RealmUtils {

    /**
     * This method creates the x-values by accessing the specified
     * field
     */
    public static List<String> toXVals(ll1l1l1111ll111l1l1ll1lllll11lll1l1l1lll11l1l11l1l11lllllll1ll1l1llll1ll1lll1l1l11l1ll1llll1l1ll11l111l1l1lll11llll11l111ll111l1ll111l11l1lll1l1ll1l1l1ll1111lllll1lll11l1ll111l11llll1lll1l1111ll11l1l11lll1ll111111l111l1111l11l11lllllll1l<? extends ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll> set, String xValuesField) {

        // Always a new mutable list: an empty set yields an empty list, and a null set throws when
        // the loop starts.
        List<String> xVals = new ArrayList<String>();

        for (ll1l1lll111lll1ll11111llll1ll1l1l1ll1ll111ll11l11111l1lll1111l1111l1l1lll1llll1l11l11l1111ll1l11l1l111l1l1ll111ll11lll1ll11l111ll11lll11llll11lll1ll111l111ll1l11lllll11l11l111llll11lll111111l1l11lllll1lll1ll1l1l111ll1ll1lll111l1ll11ll1ll e : set) {
            // A new object is built around each element and queried with xValuesField, and none is
            // reused. Duplicates are kept, so entry i matches the set's i-th element in iteration
            // order.
            xVals.add(new llll1llll1l111l1lll1ll1ll11111l1ll11lllll1111l111lll11l1111llll1l1lllll1l1llll11l1l11111111l1l1lll11l11ll11l1l111ll1l1(e)
                    .l1lllllll11ll1l11l1l11l1llll1l11ll1ll1ll111l11ll1l11l1l1lllll111111l11111l1ll11l1lll1111ll11l11lll1l111l1lllll1l111l11ll1llll1l(xValuesField));
        }

        return xVals;
    }
}
