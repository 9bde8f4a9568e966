package app.garvedex.core.data.server;

/**
 * Stateless singleton reached through INSTANCE; any instance of this class still compares equal.
 */
public final class IVpnManager$TimeLockState$LockedForToday implements
        IVpnManager$TimeLockState {
    public static final IVpnManager$TimeLockState$LockedForToday INSTANCE = new IVpnManager$TimeLockState$LockedForToday();
    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof IVpnManager$TimeLockState$LockedForToday)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Constant hash, matching an equality that carries no state.
        return -289260763;
    }

    @Override
    public final String toString() {
        return "LockedForToday";
    }
}
