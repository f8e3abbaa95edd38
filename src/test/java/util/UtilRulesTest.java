package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void containsIsNullSafe() {
        assertFalse(ArrayUtils.contains(null, "a"));
        assertTrue(ArrayUtils.contains(new String[]{null, "a"}, null));
        assertTrue(ArrayUtils.contains(new String[]{null, "a"}, new String("a")));
        assertFalse(ArrayUtils.contains(new String[]{"a"}, "b"));
    }

    @Test
    public void darkenStopsAtTheFirstDarkShadeAndKeepsAlpha() {
        assertFalse(ApiLevelHelper.isDark(Color.YELLOW));
        assertTrue(ApiLevelHelper.isDark(Color.BLUE));
        int white = ApiLevelHelper.darken(0x80FFFFFF);
        assertTrue(ApiLevelHelper.isDark(white));
        assertFalse(ApiLevelHelper.isDark(ApiLevelHelper.darken(0x80FFFFFF, 0.25)));
        assertEquals(0x80, Color.alpha(white));
        assertEquals(Color.BLUE, ApiLevelHelper.darken(Color.BLUE));
    }
}
