package app.garvedex.core.utils

interface INotificationInteractor {
    /**
     * True when notifications are allowed; asks the user first when requestIfNeeded is set.
     */
    suspend fun checkAndRequestPermissionsIfNeeded(requestIfNeeded: Boolean): Boolean
    fun showMessage(title: String?, body: String?)
}
