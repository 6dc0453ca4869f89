package a

import android.view.View
import androidx.viewbinding.ViewBindings

/** Looks a child view up by id under [rootView]; null when it is absent. */
object d {
    fun <T : View> x(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
