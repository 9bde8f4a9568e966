package app.garvedex.core.shared.flow.impl;

import app.garvedex.core.utils.LoggerXKt;

public final class SSProfileManager {
    public static final int initialized;

    static {
        // Runs once at class load, passing a fresh instance to getLogger.
        LoggerXKt.getLogger(new SSProfileManager());
        initialized = 0;
    }
}
