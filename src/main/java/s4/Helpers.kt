package s4

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import mediadev.mediaxtream.R
import w3.PreferenceStore
import java.util.Locale

/** Applies the saved theme and language to a screen. */
object ActivityHelper {
    private val themeColors =
        intArrayOf(R.color.theme1, R.color.theme2, R.color.theme3, R.color.theme4, R.color.theme5)

    fun applySettings(activity: Activity) {
        applyTheme(activity)
        applyLocale(activity)
    }

    fun setup(activity: Activity) = applySettings(activity)

    /** Paints the window and, once the screen has its layout, the layout's root with the saved theme. */
    fun applyTheme(activity: Activity) {
        activity.window.setBackgroundDrawable(getBackground(activity))
        activity.window.peekDecorView()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.background =
            getBackground(activity)
    }

    /** The background of the saved theme 1 to 5 (default 4; any other value gives theme 1). */
    fun getBackground(context: Context): Drawable? {
        val theme = PreferenceStore.prefs?.getInt("themes", 4) ?: 4
        return ColorDrawable(ContextCompat.getColor(context, themeColors[if (theme in 2..5) theme - 1 else 0]))
    }

    fun applyLocale(activity: Activity) {
        val locale = Locale(PreferenceStore.prefs?.getString("language", "en") ?: "en")
        Locale.setDefault(locale)
        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

object AppLifecycleHelper {
    fun track(activity: Activity) {
        Log.d("AppLifecycle", "resumed " + activity.localClassName)
    }
}

object ViewHelper {
    fun noInternetError(activity: Activity, imageView: ImageView) =
        imageView.setImageResource(if (DeviceUtils.isNetworkAvailable(true)) R.drawable.ic_no_data else R.drawable.ic_no_internet)
}

/** Scales a view up by [scale] while it has focus. */
class FocusScaleListener(private val view: View, private val scale: Float, activity: Activity?) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        view.scaleX = if (hasFocus) scale else 1f
        view.scaleY = view.scaleX
    }
}

/**
 * Recordings, downloads and back-ups live in the app's own folders; only devices before Android 10
 * need the storage permission for them.
 */
object PermissionUtils {
    const val STORAGE_REQUEST = 200

    fun hasStoragePermission(activity: Activity) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED

    fun requestStoragePermission(activity: Activity) {
        if (!hasStoragePermission(activity))
            activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST)
    }

    /** True when the storage permission was granted; a refusal opens the app's settings through [launcher]. */
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?
    ): Boolean {
        if (requestCode != STORAGE_REQUEST) return false
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) return true
        launcher?.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
        return false
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?
    ) = handlePermissionResult(requestCode, permissions, grantResults, activity, launcher)
}
