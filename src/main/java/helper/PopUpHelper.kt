package helper

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Shows an episode's plot over the list. */
class PopUpHelper {
    fun show(context: Context, title: String?, text: String?): Boolean {
        AlertDialog.Builder(context).setTitle(title).setMessage(text).show()
        return true
    }
}
