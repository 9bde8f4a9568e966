/*
 * Lists sign-in methods, each paired with a lowercase text value.
 */
package app.garvedex.core.model

enum class AuthMethod(val textValue: String) {
    APPLE("apple"),
    GOOGLE("google"),
    ANONYMOUS("anonymous"),
    UNDEFINED("undefined");
}
