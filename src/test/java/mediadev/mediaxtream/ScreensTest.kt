/*
 * A smoke test that reads the app's own activity list from the package manager and runs each
 * activity through full setup. An activity passes if its window is attached, or if it has already
 * begun finishing, as a redirecting screen does. Any exception during setup fails the whole test
 * at that activity, and a failed check reports the activity's class name.
 */
package mediadev.mediaxtream

import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** Every activity the manifest declares opens and shows its layout without an exception. */
    @Test
    fun everyScreenOpens() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!.forEach {
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(it.name) as Class<Activity>).setup().get()
            check(screen.window.decorView.isAttachedToWindow || screen.isFinishing) { it.name }
        }
    }
}
