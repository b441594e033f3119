package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's pass-through message, under the obfuscated name the app
 * calls: the content a run gives it (the app's own JSON).
 */
public class f implements Serializable {
    public final String content;

    public f(String content) {
        this.content = content;
    }
}
