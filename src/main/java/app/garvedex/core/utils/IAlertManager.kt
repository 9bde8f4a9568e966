package app.garvedex.core.utils

typealias CancelationLambda = () -> Unit

/**
 * Cancellation.cancelation stays null until the dialog is shown on the UI thread, so callers must
 * null-check it, and a cancel requested earlier has no effect.
 */
interface IAlertManager {
    /**
     * How a suspended alert was closed
     */
    enum class Result { POSITIVE, NEGATIVE, NEUTRAL, CANCELLED, DISMISSED }

    /**
     * Cancellation from alert
     */
    class Cancellation {
        /**
         * Cancellation lambda. Invocation leads to cancellation of current alert
         */
        @JvmField
        var cancelation: CancelationLambda? = null
    }

    /**
     * Builder for alert request. Resource ids equal to -1 are treated as not set.
     */
    class Builder(init: Builder.() -> Unit) {
        /**
         * Message that will be set for alert if provided
         */
        @JvmField
        var messageStr: String? = null

        /**
         * Title resource id that will be set for alert if provided
         */
        @JvmField
        var titleRes: Int = -1

        /**
         * Message resource id that will be set for alert if provided
         */
        @JvmField
        var messageRes: Int = -1

        /**
         * Positive button text if set
         */
        @JvmField
        var positiveButtonTextRes: Int = -1

        /**
         * Negative button text if set
         */
        @JvmField
        var negativeButtonTextRes: Int = -1

        /**
         * Positive button click callback
         */
        @JvmField
        var positiveButtonClickListener: () -> Unit = {}

        /**
         * Negative button click callback
         */
        @JvmField
        var negativeButtonClickListener: () -> Unit = {}

        /**
         * Neutral button click callback
         */
        @JvmField
        var neutralButtonClickListener: () -> Unit = {}

        /**
         * Alert cancellation callback
         */
        @JvmField
        var onCancelListener: () -> Unit = {}

        /**
         * Alert dismiss callback
         */
        @JvmField
        var onDismissListener: () -> Unit = {}

        /**
         * The caller's block runs after all property initializers, so any value it assigns
         * overrides the defaults above, including the -1 sentinels.
         */
        init {
            init(this)
        }
    }
}
