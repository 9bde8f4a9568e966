package app.garvedex.core.ui.base;

/**
 * Singleton via INSTANCE; every instance compares equal and shares one constant hash.
 */
public final class DialogContentHeight$None implements DialogContentHeight {
    public static final DialogContentHeight$None INSTANCE;

    static {
        INSTANCE = new DialogContentHeight$None();
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        return other instanceof DialogContentHeight$None;
    }

    @Override
    public final int hashCode() {
        return -1664497908;
    }

    @Override
    public final String toString() {
        return "None";
    }
}
