package app.garvedex.core.ui.base;

public final class DialogContentHeight$Custom implements DialogContentHeight {
    /**
     * Stored as given, with no range check.
     */
    public final float percent;

    public DialogContentHeight$Custom(float percent) {
        this.percent = percent;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DialogContentHeight$Custom)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f. This keeps equals
        // in line with Float.hashCode.
        return Float.compare(this.percent, ((DialogContentHeight$Custom)other).percent) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.percent);
    }

    @Override
    public final String toString() {
        return "Custom(percent=" + this.percent + ")";
    }
}
