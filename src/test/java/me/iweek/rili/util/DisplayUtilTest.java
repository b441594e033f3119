/*
 * Checks that dpToPx multiplies by the screen density and rounds to the nearest pixel.
 */
package me.iweek.rili.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {
    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByDensityAndRounds() {
        Context ctx = RuntimeEnvironment.getApplication();
        // At xxhdpi the density is 3: 15 × 3 = 45, and 10.5 × 3 = 31.5 becomes 32, so the value is
        // rounded rather than truncated.
        assertEquals(45, DisplayUtil.dpToPx(ctx, 15f));
        assertEquals(32, DisplayUtil.dpToPx(ctx, 10.5f));
    }

    @Test
    @Config(qualifiers = "mdpi")
    public void dpToPxAtBaseDensityIsIdentity() {
        // At mdpi the density is 1, so the value passes through unchanged.
        assertEquals(40, DisplayUtil.dpToPx(RuntimeEnvironment.getApplication(), 40f));
    }
}
