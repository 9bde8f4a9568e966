/*
 * Lists payment providers, each keyed by a lowercase code.
 */
package app.garvedex.core.model

enum class PaymentMethod(val code: String) {
    YOOKASSA("yookassa"),
    LAVA("lava");

    companion object {
        @Suppress("ReturnCount")
        public fun findByCode(input: String?): PaymentMethod? {
            // Returns null for null or unmatched input; matching is case-sensitive, so "Lava"
            // yields null.
            return entries.firstOrNull { it.code == input }
        }
    }
}
