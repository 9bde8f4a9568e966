/*
 * Two paywall kinds, each paired with a lowercase text value.
 */
package app.garvedex.core.model

enum class PaywallType(val textValue: String) {
    NORMAL("normal"),
    LAVA("lava")
}
