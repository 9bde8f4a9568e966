package app.garvedex.core.data.server;

/**
 * Carries the remaining seconds; two values are equal only when secondsLeft matches.
 */
public final class IVpnManager$TimeLockState$TimeLockWillHappenSoon implements
        IVpnManager$TimeLockState {
    /**
     * Not range checked; zero or negative values are kept as given.
     */
    public final int secondsLeft;
    public IVpnManager$TimeLockState$TimeLockWillHappenSoon(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof IVpnManager$TimeLockState$TimeLockWillHappenSoon)) {
            return false;
        }
        if(this.secondsLeft != ((IVpnManager$TimeLockState$TimeLockWillHappenSoon)other).secondsLeft) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the seconds value itself, so 90 hashes to 90.
        return this.secondsLeft;
    }

    @Override
    public final String toString() {
        return "TimeLockWillHappenSoon(secondsLeft=" + this.secondsLeft + ")";
    }
}
