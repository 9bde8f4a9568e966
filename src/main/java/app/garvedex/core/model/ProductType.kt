/*
 * One product kind, SUBSCRIPTION, with no attached value or behavior.
 */
package app.garvedex.core.model

enum class ProductType {
    SUBSCRIPTION
}
