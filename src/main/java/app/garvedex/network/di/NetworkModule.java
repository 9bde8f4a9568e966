package app.garvedex.network.di;

import kotlin.jvm.internal.Reflection;

import org.lighthousegames.logging.KmLog;
import org.lighthousegames.logging.KmLogKt;
import org.lighthousegames.logging.KmLogging;

public final class NetworkModule {
    static {
        // KmLogging has to be initialised before the logging() facade: the other order makes the
        // JVM build of kmlogging 1.2.0 fail in its static initialiser.
        KmLogging.INSTANCE.isLoggingInfo();
    }

    /**
     * One logger shared by the whole class, tagged with the simple name "NetworkModule".
     */
    public static final KmLog mLogger = KmLogKt.logging(Reflection.getOrCreateKotlinClass(NetworkModule.class)
            .getSimpleName());
}
