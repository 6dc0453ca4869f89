/*
 * Callback through which an update check reports its outcome.
 */
package interfaces

interface UpdateListener {
    fun showUpdateAvailable(version: String, updateAvailable: Boolean)
}
