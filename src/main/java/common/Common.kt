package common

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import mediadev.mediaxtream.R

/** The app's toasts: 3000 ms and above show long. The type (3 everywhere) picks no other look. */
object AppToast {
    fun makeText(duration: Int, type: Int, context: Context, message: String): Toast =
        Toast.makeText(context, message, if (duration >= 3000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    fun makeToast(duration: Int, type: Int, context: Context, message: String) = makeText(duration, type, context, message)
    fun make(duration: Int, type: Int, context: Context, message: String) = makeText(duration, type, context, message)
}

/** Marks a focused button: enlarged when [zoom], else its text turns the accent colour. */
class ButtonFocusListener(private val view: View, private val context: Context, private val zoom: Boolean) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (zoom) {
            val scale = if (hasFocus) 1.1f else 1f
            view.scaleX = scale
            view.scaleY = scale
        } else if (view is TextView) {
            view.setTextColor(ContextCompat.getColor(context, if (hasFocus) R.color.colorAccent else R.color.white))
        }
    }
}
