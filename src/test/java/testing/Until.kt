package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import w3.PreferenceStore
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (work on other threads posts back to it); fails after 10 s. */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The next screen [activity] starts, once it has started one. */
fun started(activity: Activity): Intent {
    until { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

fun <T : Activity> open(screen: Class<T>, action: String? = null, extras: Intent.() -> Unit = {}): T =
    Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).setAction(action).apply(extras))
        .setup().get().also { idle() }

fun View.tree(): Sequence<View> = sequenceOf(this) +
    if (this is ViewGroup) (0 until childCount).asSequence().flatMap { getChildAt(it).tree() } else emptySequence()

val prefs get() = PreferenceStore.prefs!!
