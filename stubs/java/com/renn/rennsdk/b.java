// Stand-in for the Renren SDK's client class (com.renn.rennsdk.b, under the names RRLoginActivity
// calls): Renren's sign-in service can't be had here. A login waits until the host or a test
// answers it with complete(token) or cancel(); the waiting client's listener then hears a() (its
// token is then a().b) or b().
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class b {
    /** The login listener: a() on success, b() on cancel. */
    public interface a {
        void a();

        void b();
    }

    /** The access token of a login: b is its text. */
    public static class Token {
        public final String b;

        Token(String text) {
            b = text;
        }
    }

    private static b instance;
    /** The client whose login waits for its answer, or null. */
    private static b waiting;

    private a listener;
    private Token token;

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(String appId, String apiKey, String secretKey) {
    }

    public void a(String scope) {
    }

    public void c(String tokenType) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        waiting = this;
    }

    public Token a() {
        return token;
    }

    /** Ends the session: the token is dropped and a waiting login is given up. */
    public void c() {
        token = null;
        if (waiting == this) waiting = null;
    }

    /** The user allowed the login; false when no login waits. */
    public static boolean complete(String accessToken) {
        b client = waiting;
        waiting = null;
        if (client == null) return false;
        client.token = new Token(accessToken);
        client.listener.a();
        return true;
    }

    public static boolean cancel() {
        b client = waiting;
        waiting = null;
        if (client == null) return false;
        client.listener.b();
        return true;
    }
}
