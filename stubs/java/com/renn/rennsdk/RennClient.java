// Stand-in for the Renren SDK's client class: Renren's sign-in service can't be had here. A login
// waits until the host or a test answers it with complete(token) or cancel(); the waiting client's
// listener then hears onLoginSuccess() (its token is then getAccessToken().accessToken) or
// onLoginCanceled().
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {
    /** The login listener: onLoginSuccess() on success, onLoginCanceled() on cancel. */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    private static RennClient instance;
    /** The client whose login waits for its answer, or null. */
    private static RennClient waiting;

    private LoginListener listener;
    private AccessToken token;

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    public void init(String appId, String apiKey, String secretKey) {
    }

    public void setScope(String scope) {
    }

    public void setTokenType(String tokenType) {
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        waiting = this;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    /** Ends the session: the token is dropped and a waiting login is given up. */
    public void logout() {
        token = null;
        if (waiting == this) waiting = null;
    }

    /** The user allowed the login; false when no login waits. */
    public static boolean complete(String accessToken) {
        RennClient client = waiting;
        waiting = null;
        if (client == null) return false;
        client.token = new AccessToken(accessToken);
        client.listener.onLoginSuccess();
        return true;
    }

    public static boolean cancel() {
        RennClient client = waiting;
        waiting = null;
        if (client == null) return false;
        client.listener.onLoginCanceled();
        return true;
    }
}
