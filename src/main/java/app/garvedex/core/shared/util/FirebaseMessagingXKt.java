package app.garvedex.core.shared.util;

import org.lighthousegames.logging.KmLog;
import org.lighthousegames.logging.KmLogKt;

public abstract class FirebaseMessagingXKt {
    public static final KmLog logger;

    static {
        // Shared logger tagged FirebaseMessagingX, created once at class load.
        logger = KmLogKt.logging("FirebaseMessagingX");
    }
}
