/*
 * Wraps a location manager to fetch one fresh position and hand it to a Callback on the main
 * looper, with null standing for missing permission or a failed fix. The constructor binds the
 * callback and the manager. Each requestLocation call then checks permissions and either answers
 * at once or waits for the listener.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import logging.AdLog;

public final class LocationHelper {

    /** 定位结果回调 */
    public interface Callback {
        void onResult(GpsPoint point); // point=null 表示无效
    }

    /** GPS 坐标结果 */
    public static class GpsPoint {
        public double latitude;
        public double longitude;

        public GpsPoint(double latitude, double longitude) {
            this.latitude  = latitude;
            this.longitude = longitude;
        }

        /**
         * A coordinate of 0 or -1 on either axis marks the point invalid; e.g. (39.9, 0) is
         * rejected even though the fix itself succeeded.
         */
        public boolean isValid() {
            // 0 和 -1 都算无效
            return latitude != 0 && latitude != -1
                    && longitude != 0 && longitude != -1;
        }

        @Override
        public String toString() { return "GPS[" + latitude + "," + longitude + "]"; }
    }

    // ------------------------------------------------------------------ //

    Callback callback;
    private final TencentLocationManager manager;

    public LocationHelper(Context cxt, Callback callback) {
        this.callback = callback;
        manager       = TencentLocationManager.getInstance(cxt);
        manager.setCoordinateType(0);
    }

    public void requestLocation(Context cxt) {
        AdLog.d("请求定位");
        // Answers null only when both coarse and fine location are denied; holding either one lets
        // the request go on.
        if (ContextCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED) {
            callback.onResult(null);
            return;
        }

        // Delivery on the main looper means the callback runs on the UI thread.
        manager.requestSingleFreshLocation(null, this.listener, Looper.getMainLooper());
    }

    private final TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // Every non-OK code becomes a null result; reason carries its text.
            if (error == TencentLocation.ERROR_OK) {
                // The point is passed on without an isValid check, so callers check it themselves.
                GpsPoint gps = new GpsPoint(location.getLatitude(), location.getLongitude());
                AdLog.d("定位：%s",gps);
                callback.onResult(gps);
            } else {
                AdLog.d("reason:%s",reason);
                callback.onResult(null);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            // Status changes are only logged; results come through onLocationChanged.
            AdLog.d("name:%s status:%d desc",name,status,desc);
        }

    };
}
