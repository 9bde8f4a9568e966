/*
 * Declares one shared instance with no fields or behaviour.
 */
package app.garvedex.network.model

object EmptyData
