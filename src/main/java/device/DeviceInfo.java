/*
 * Collects build, screen, locale and package values into one flat JSON object in a single static
 * call, keeping no state between calls.
 */
package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's description sent with the API-list request: maker, model, system, screen, language
 * and the app's version.
 */
public class DeviceInfo {
    public static JSONObject getPhoneInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screenWidth", dm.widthPixels);
            info.put("screenHeight", dm.heightPixels);
            info.put("language", Locale.getDefault().toString());
            try {
                // Flag 0 asks for no extra package details; if the lookup fails, appVersion is
                // still sent, but as an empty string.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                info.put("appVersion", "");
            }
        } catch (JSONException e) {
            // A JSONException stops the filling, so the object returned may lack every key after
            // the failing put.
            e.printStackTrace();
        }
        return info;
    }
}
