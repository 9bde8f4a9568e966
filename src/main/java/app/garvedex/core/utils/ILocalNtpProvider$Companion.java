package app.garvedex.core.utils;

import app.garvedex.core.shared.flow.impl.LocalNtpProviderImpl;

public final class ILocalNtpProvider$Companion {
    /**
     * Mutable static holder; null until some code assigns it.
     */
    public static LocalNtpProviderImpl INSTANCE;
}
