package ads;

import android.content.Context;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.iweek.rili.AD.AdUnit;

/**
 * Stand-in for the ad networks' SDKs behind WaterfallAdManager's platforms (AdPlatformN, L, O, E):
 * no ad service can be had here, so each sets up at once and every unit it hands out reports that
 * there is no ad. A platform is named by its class's simple name in adConfig.
 */
public abstract class NoAdPlatform extends AdPlatform {
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initialize(Context context, JSONObject info, Function1<? super Boolean, Unit> callback) {
        callback.invoke(true);
    }

    @Override
    public AdUnit getSplashUnit() {
        return new NoAdUnit();
    }

    @Override
    public AdUnit getInterstitialUnit() {
        return new NoAdUnit();
    }

    static class NoAdUnit extends AdUnit {
        @Override
        protected void onLoad() {
            fail(new Throwable("no ad"));
        }

        @Override
        protected void onShow() {
            fail(new Throwable("no ad"));
        }
    }
}
