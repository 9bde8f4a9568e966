package app.garvedex.core.utils;

import org.lighthousegames.logging.KmLog;
import org.lighthousegames.logging.KmLogKt;

public abstract class PackageManagerXKt {
    public static final KmLog logger;

    static {
        // Shared logger tagged PackageManagerX, created once at class load.
        logger = KmLogKt.logging("PackageManagerX");
    }
}
