/*
 * Two listener contracts: a yes/no confirmation, and the actions of a profile list.
 */
package z3

import com.velbevel.devplayer.models.MultiUserDBModel

interface ConfirmationCallback {
    fun onConfirm()
    fun onCancel()
}

interface MultiUserListener {
    fun openEditProfile(model: MultiUserDBModel)
    fun confirmDelete(id: String?)
    fun loginUser(model: MultiUserDBModel)
}
