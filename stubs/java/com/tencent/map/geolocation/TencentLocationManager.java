// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a map service that can't
// be had. It reports the place a run gives it in the system property "stub.location"
// ("latitude,longitude"), or, with none given, answers ERROR_NETWORK and no location, as the real
// SDK answers when it cannot get a fix. Every request is answered once, on the given looper.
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
        String place = System.getProperty("stub.location", "");
        final String[] latLon = place.split(",");
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (latLon.length != 2) {
                    listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location given (stand-in)");
                    return;
                }
                final double latitude = Double.parseDouble(latLon[0].trim());
                final double longitude = Double.parseDouble(latLon[1].trim());
                listener.onLocationChanged(new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return latitude;
                    }

                    @Override
                    public double getLongitude() {
                        return longitude;
                    }
                }, TencentLocation.ERROR_OK, "");
            }
        });
        return 0;
    }
}
