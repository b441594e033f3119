// Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo's sign-in service can't be had here (the
// SDK that Maven Central serves loads an ARM library and signs in over Weibo's network at init).
// Registering always succeeds; an authorization waits until the host or a test gives its answer
// with complete(token, uid), fail(message) or cancel(), which reach the waiting listener.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    /** The listener of the authorization that waits for its answer, or null. */
    private static WbAuthListener waiting;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
                listener.onInitSuccess();
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                waiting = listener;
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }

    /** The user allowed the login: the waiting listener gets the token; false when none waits. */
    public static boolean complete(String accessToken, String uid) {
        WbAuthListener l = take();
        if (l != null) l.onComplete(new Oauth2AccessToken(accessToken, uid));
        return l != null;
    }

    public static boolean fail(String message) {
        WbAuthListener l = take();
        if (l != null) l.onError(new UiError(message));
        return l != null;
    }

    public static boolean cancel() {
        WbAuthListener l = take();
        if (l != null) l.onCancel();
        return l != null;
    }

    private static WbAuthListener take() {
        WbAuthListener l = waiting;
        waiting = null;
        return l;
    }
}
