/*
 * String storage by key, plus a keyless read of a multi-process value.
 */
package app.garvedex.core.utils.impl

interface PreferencesStore {
    fun restoreString(key: String): String?
    fun storeString(key: String, value: String?)
    fun removeByKey(key: String)
    fun restoreStringMultiProcess(): String?
}
