package s4

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.activities.AppActivity
import mediadev.mediaxtream.R
import storage.DatabaseHelper
import w3.PreferenceStore

/** What the app asks of the device it runs on, and a few checks that depend on it. */
object DeviceUtils {
    fun getDeviceId(context: Context): CharSequence? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun isTv(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION

    fun isTvDevice(context: Context) = isTv(context)

    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600

    fun isMobileDevice(context: Context) = !isTv(context) && !isTablet(context)

    fun isLandscape(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getNavBarColor(context: Context) = ContextCompat.getColor(context, R.color.colorPrimaryDark)

    /** Empties the app's cache folder, and the external one too when [external]. */
    fun clearCache(context: Context, external: Boolean) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        if (external) context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Whether a network is connected; true without asking when the network is not [required]. */
    fun isNetworkAvailable(required: Boolean): Boolean {
        if (!required) return true
        val manager = AppActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Whether the logged-in user's catalogue has been imported into the local database. */
    fun hasImportedData(): Boolean {
        val userId = PreferenceStore.prefs?.getString("userId", "") ?: ""
        if (userId.isEmpty()) return false
        DatabaseHelper().readableDatabase.rawQuery(
            "SELECT 1 FROM table_categories WHERE userid=? LIMIT 1", arrayOf(userId)
        ).use { return it.moveToFirst() }
    }

    /** Trailers stream from the web, so they need the network. */
    fun canPlayTrailer(needsNetwork: Boolean) = isNetworkAvailable(needsNetwork)

    fun isTrailerAllowed(needsNetwork: Boolean) = canPlayTrailer(needsNetwork)

    /** Playback needs an account the panel reports active; playlist logins have no status and pass. */
    fun isPlayAllowed() = (PreferenceStore.prefs?.getString("status", "") ?: "").let { it.isEmpty() || it == "Active" }

    fun toRating(value: Double) = value.toFloat()

    fun parseRating(value: String) = value.replace(",", ".").toFloatOrNull() ?: 0f

    fun setFavouriteIcon(view: View, isFavourite: Boolean) {
        (view as? ImageView)?.setImageResource(if (isFavourite) R.drawable.ic_favouritefill else R.drawable.ic_favourite)
    }
}
