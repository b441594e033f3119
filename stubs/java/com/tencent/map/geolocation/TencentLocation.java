// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which can't be had:
// only the members the app calls. The stand-in has the place a run gives it (see TencentLocationManager).
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    double getLatitude();

    double getLongitude();
}
