/*
 * Holds the database URL, falling back to the fixed constant when none is given.
 */
package app.garvedex.core.shared.db

data class DbUrlProvider(
    val url: String = DB_URL,
) {

    companion object {
        private const val DB_URL = "https://app-database.example/"
    }
}
