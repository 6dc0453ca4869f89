package extensions

import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** true shows the view, false removes it from the layout. */
fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** true removes the view from the layout, false shows it. */
fun View.hide(hidden: Boolean) = show(!hidden)

infix fun View?.ppVisible(visible: Boolean) {
    this?.show(visible)
}

fun <T> LiveData<T>.observeData(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, observer)

/** Delivers one value to [observer], then stops observing. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

object ClickUtils {
    /** Ignores a click on [view] that follows its previous one within 600 ms. */
    fun setDebouncedClick(view: View, action: () -> Unit) {
        var lastClick = -600L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= 600) {
                lastClick = now
                action()
            }
        }
    }

    fun setClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun onClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }
}

object LogUtils {
    fun log(database: SQLiteOpenHelper, message: String) {
        Log.e(database.databaseName, message)
    }

    fun logError(database: SQLiteOpenHelper, message: String) = log(database, message)
}
