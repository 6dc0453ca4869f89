/*
 * Click listener that dismisses its dialog, whichever view was clicked.
 */
package listener

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
