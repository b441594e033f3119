/*
 * Checks whether an open ID can be read and reads it, both through OpenIdManager.
 * isOpenIdSupported needs no context from the caller: it reaches the running application through
 * ActivityThread by reflection.
 */
package app.openid;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取 open-id
 *
 * 使用示例:
 * <pre>
 *
 *     if (OpenIdHelper.isOpenIdSupported()) {
 *         String oaid=OpenIdHelper.getOpenId(context);
 *         ...
 *     }
 *
 * </pre>
 */
public abstract class OpenIdHelper {

    /**
     * Looked up on first use and reused by later checks.
     */
    private static Method currentApplicationMethod;
    /**
     * 是否支持 open-id 获取
     *
     * @return boolean
     */
    public final static boolean isOpenIdSupported() {
        Context context = null;
        try {
            if (currentApplicationMethod == null) {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = activityThreadClass.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            // Any reflection failure is logged and leaves context null, so the check returns false
            // instead of throwing.
            context = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception ex) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + ex.toString());
        }

        if (context == null) return false;

        return OpenIdManager.getInstance().isSupported(context,false);
    }


    /**
     * 获取open-id
     *
     * @param context Context
     * @return openId
     */
    public static String getOpenId(Context context) {
        OpenIdManager idHelper=OpenIdManager.getInstance();
        // Passes the application context, not the caller's, together with the manager's own
        // options.
        return idHelper.getOpenId(context.getApplicationContext(),idHelper.options);
    }



}
