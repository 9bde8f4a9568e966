package app.garvedex.network.di;

import kotlin.jvm.internal.Reflection;

import org.lighthousegames.logging.KmLog;
import org.lighthousegames.logging.KmLogKt;

public final class NetworkModule {
    /**
     * One logger shared by the whole class, tagged with the simple name "NetworkModule".
     */
    public static final KmLog mLogger = KmLogKt.logging(Reflection.getOrCreateKotlinClass(NetworkModule.class)
            .getSimpleName());
}
