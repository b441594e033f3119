// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a map service that can't
// be had. It locates nothing: every request is answered, on the given looper, with
// ERROR_NETWORK and no location, as the real SDK answers when it cannot get a fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void setCoordinateType(int type) {
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location service (stand-in)");
            }
        });
        return 0;
    }
}
