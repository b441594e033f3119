package me.iweek.rili;

import java.util.concurrent.atomic.AtomicBoolean;

/** Developer switches, read only while AdLog.debugMode is on: NO_AD keeps every ad flow from starting. */
public final class DebugConfig {
    public static final AtomicBoolean NO_AD = new AtomicBoolean(false);

    private DebugConfig() {
    }
}
