package utils

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.api.HttpClient
import interfaces.UpdateListener
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import w3.PreferenceStore
import java.util.concurrent.Callable

/** The texts the update screen shows for the version it knows of. */
object VersionText {
    private var title: CharSequence? = null
    private var version: CharSequence? = null

    fun set(title: CharSequence?, version: CharSequence?) {
        this.title = title
        this.version = version
    }

    fun title() = title
    fun version() = version
}

/** Asks the update server (setting "update_url") for the latest version: (latest, newer than this app). */
class UpdateChecker : Callable<Pair<String, Boolean>> {
    override fun call(): Pair<String, Boolean> {
        val latest = JSONObject(HttpClient.get(PreferenceStore.prefs?.getString("update_url", "") ?: "")).getString("version")
        val context = AppActivity.getInstance()
        val current = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        return latest to (compare(latest, current) > 0)
    }

    private fun compare(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}

/** Hands the check's result to the screen; a failed request arrives as an empty version. */
class UpdateCallback(private val listener: UpdateListener) : Observer<Pair<String, Boolean>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(result: Pair<String, Boolean>) = listener.showUpdateAvailable(result.first, result.second)
    override fun onError(e: Throwable) = listener.showUpdateAvailable("", false)
    override fun onComplete() {}
}
