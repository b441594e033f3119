// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads.splash.SplashAD): the ad service cannot be had
// here, so it shows nothing and reports "no ad" to its listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener != null) {
            listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
        }
    }
}
