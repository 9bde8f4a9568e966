/*
 * The message is the text, then "cause=" and the cause's message.
 */
package app.garvedex.core.shared.flow.impl

class VpnTimerException(
    text: String,
    errorCauseExceptionMessage: String?,
    errorCauseException: Throwable?,
) : Exception("$text cause=$errorCauseExceptionMessage", errorCauseException)
