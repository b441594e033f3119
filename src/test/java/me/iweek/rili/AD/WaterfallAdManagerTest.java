/*
 * Drives WaterfallAdManager.showAd from Java through its Kotlin companion, after an adConfig has
 * been stored with ApiConfig.saveCloudApis. No platform delivers an ad here, so each flow must end
 * by calling the result callback exactly once with false. In the first test the step callback of
 * ads.AdRequest collects progress text, and its last entry shows which platforms were tried.
 */
package me.iweek.rili.AD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.apis.ApiConfig;

/** The ad waterfall: the server's adConfig reaches it, every platform is asked, none has an ad. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noPlatformHasAnAdAndTheFlowEnds() throws Exception {
        ApiConfig.saveCloudApis(app, new JSONObject()); // first a table without ads (the default adConfig {})
        // Two splash units, one per platform, and each platform is given an appId. The second unit
        // has a price of -1.
        ApiConfig.saveCloudApis(app, new JSONObject("{\"adConfig\":{"
                + "\"splashAd\":[{\"adName\":\"AdPlatformN\",\"unitId\":\"n1\",\"price\":5},"
                + "{\"adName\":\"AdPlatformE\",\"unitId\":\"e1\",\"price\":-1}],"
                + "\"platformInformation\":{\"AdPlatformN\":{\"appId\":\"n\"},\"AdPlatformE\":{\"appId\":\"e\"}}}}"));
        // Collects every call to the result callback, so the test can check the flow ended exactly
        // once.
        List<Boolean> results = new ArrayList<>();
        List<String> steps = new ArrayList<>();
        // Kotlin lambdas that return Unit must return kotlin.Unit.INSTANCE when written in Java.
        WaterfallAdManager.Companion.showAd(app, AdUnit.AdType.splashAd, new ads.AdRequest(null, false, step -> {
            steps.add(step);
            return kotlin.Unit.INSTANCE;
        }), shown -> {
            results.add(shown);
            return kotlin.Unit.INSTANCE;
        });
        // Runs the callbacks posted to the main looper, so the result is in before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // One result, false: the flow ended once with no ad shown.
        assertEquals(List.of(false), results);
        String last = steps.get(steps.size() - 1);
        // The last step must name both platforms and must not contain READY. The step text also
        // serves as the failure message.
        assertTrue(last, last.contains("ad_AdPlatformN") && last.contains("ad_AdPlatformE") && !last.contains("READY"));
    }

    @Test
    public void aPlatformWithoutAnAppIdFailsItsUnitAndTheFlowEnds() throws Exception {
        // The only platform's entry has no appId, so its one interstitial unit cannot load.
        ApiConfig.saveCloudApis(app, new JSONObject("{\"adConfig\":{"
                + "\"interstitialAd\":[{\"adName\":\"AdPlatformL\",\"unitId\":\"l1\",\"price\":5}],"
                + "\"platformInformation\":{\"AdPlatformL\":{}}}}"));
        List<Boolean> results = new ArrayList<>();
        // The step callback is null here; only the single false result is checked.
        WaterfallAdManager.Companion.showAd(app, AdUnit.AdType.interstitialAd, new ads.AdRequest(null, true, null), shown -> {
            results.add(shown);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
    }
}
