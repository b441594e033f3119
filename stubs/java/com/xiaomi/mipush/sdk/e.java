package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the Xiaomi push SDK's command result, under the obfuscated name the app calls: the
 * command (a), its arguments (b) and its result code (c, 0 when it was done), as a run gives them.
 */
public class e implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public e(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String a() {
        return command;
    }

    public List<String> b() {
        return arguments;
    }

    public long c() {
        return resultCode;
    }
}
