/*
 * Google and Apple, each with a display name and a lowercase analytics string.
 */
package app.garvedex.core.model

enum class SocialType(val readableName: String, val analyticsValue: String) {
    GOOGLE("Google", "google"),
    APPLE("Apple", "apple")
}
