package app.garvedex.core.ui.base;

/**
 * Singleton via INSTANCE; any instance of this class equals it and shares its constant hash.
 */
public final class DialogContentHeight$FullHeight implements DialogContentHeight {
    public static final DialogContentHeight$FullHeight INSTANCE;

    static {
        INSTANCE = new DialogContentHeight$FullHeight();
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        return other instanceof DialogContentHeight$FullHeight;
    }

    @Override
    public final int hashCode() {
        return -1889984150;
    }

    @Override
    public final String toString() {
        return "FullHeight";
    }
}
