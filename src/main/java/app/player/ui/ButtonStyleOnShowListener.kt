/*
 * When a dialog is shown, styles the negative button of the helper's info dialog, taken from the
 * helper rather than from the dialog passed in. It sets accent text, a custom background, margins
 * and a fixed size, and attaches a focus listener before taking focus.
 */
package app.player.ui

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.players.ijk.activities.IJKPlayerHelper
import common.ButtonFocusListener
import mediadev.mediaxtream.R

class ButtonStyleOnShowListener(private val helper: IJKPlayerHelper) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val dialog = helper.infoDialog
        val infoButton: Button? = dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
        infoButton?.apply {
            tag = "1"
            setTextColor(ContextCompat.getColor(helper.mActivity, R.color.colorAccent))
            textSize = 15f
            // The button's layout params must be MarginLayoutParams, or this cast throws
            // ClassCastException.
            val margin = layoutParams as ViewGroup.MarginLayoutParams
            margin.setMargins(10, 0, 50, 1)
            isFocusable = true
            background = ContextCompat.getDrawable(helper.mActivity, R.drawable.button2_drawable)
            setOnFocusChangeListener(ButtonFocusListener(this, helper.mActivity, false))
            requestFocus()
            // Width and height are written to the same params object as the margins, giving a 240
            // by 65 pixel button.
            margin.width = 240
            margin.height = 65
        }
    }
}
