package app.garvedex.core.ui.base

/**
 * Dialog content height choice: None, FullHeight or Custom.
 */
sealed interface DialogContentHeight {
    /**
     * Singleton; every instance compares equal and shares one constant hash.
     */
    object None : DialogContentHeight {
        override fun equals(other: Any?) = other is None

        override fun hashCode() = -1664497908

        override fun toString() = "None"
    }

    /**
     * Singleton; any instance of this class equals it and shares its constant hash.
     */
    object FullHeight : DialogContentHeight {
        override fun equals(other: Any?) = other is FullHeight

        override fun hashCode() = -1889984150

        override fun toString() = "FullHeight"
    }

    /**
     * percent is stored as given, with no range check. Equality compares it like Float.compare:
     * NaN equals NaN and 0.0f differs from -0.0f, in line with Float.hashCode.
     */
    data class Custom(val percent: Float) : DialogContentHeight
}
