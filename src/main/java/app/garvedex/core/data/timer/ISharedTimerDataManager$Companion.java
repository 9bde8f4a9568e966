package app.garvedex.core.data.timer;

import app.garvedex.core.shared.flow.impl.SharedTimerDataManagerImpl;

public final class ISharedTimerDataManager$Companion {
    /**
     * Mutable static holder; stays null until some code assigns it.
     */
    public static SharedTimerDataManagerImpl INSTANCE;
}
