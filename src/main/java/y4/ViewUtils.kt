/*
 * Plain static wrappers around the project's view and LiveData extensions; hide does nothing for a
 * null view, and focusable sets both focus flags together.
 */
package y4

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import extensions.hide
import extensions.observeOnce
import extensions.show

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) = view.show(visible)
    fun setHidden(view: View, hidden: Boolean) = view.hide(hidden)
    fun hide(view: View?, hidden: Boolean) = view?.hide(hidden)

    /**
     * Setting both flags makes the view act the same under key navigation and touch.
     */
    fun focusable(view: View, focusable: Boolean) {
        view.isFocusable = focusable
        view.isFocusableInTouchMode = focusable
    }

    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) = data.observe(owner, observer)
    fun <T> observeOnce(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) = data.observeOnce(owner, observer)
}
