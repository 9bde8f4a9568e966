package app.garvedex.core.data.server;

/**
 * Stateless singleton reached through INSTANCE; any other instance still compares equal.
 */
public final class IVpnManager$TimeLockState$NoLock implements
        IVpnManager$TimeLockState {
    public static final IVpnManager$TimeLockState$NoLock INSTANCE = new IVpnManager$TimeLockState$NoLock();
    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof IVpnManager$TimeLockState$NoLock)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Constant hash, since equality depends on no state.
        return 136431503;
    }

    @Override
    public final String toString() {
        return "NoLock";
    }
}
