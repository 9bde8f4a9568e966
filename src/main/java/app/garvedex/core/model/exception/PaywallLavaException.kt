/*
 * Builds an exception whose message embeds the given text, the cause's message and the cause
 * itself.
 */
package app.garvedex.core.model.exception

class PaywallLavaException(text: String, cause: Throwable? = null) :
    Exception("PaywallLavaException: $text. Error cause message: ${cause?.message}. Cause exception: $cause")
