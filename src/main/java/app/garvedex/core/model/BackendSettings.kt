/*
 * Maps backend setting keys to enum entries.
 */
package app.garvedex.core.model

enum class BackendSettings(val code: String) {
    PAYMENT_PROVIDER(code = "preferred-payment-provider");

    companion object {
        @Suppress("ReturnCount")
        public fun findByCode(input: String?): BackendSettings? {
            // Returns null for null or unknown input; matching is exact and case-sensitive.
            return entries.firstOrNull { it.code == input }
        }
    }
}
