/*
 * Two platform kinds, MOBILE and TV, with no attached data.
 */
package app.garvedex.core.model

enum class PlatformType {
    MOBILE,
    TV
}
