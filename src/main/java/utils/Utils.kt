package utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.viewmodels.Profiles
import mediadev.mediaxtream.R
import s4.DeviceUtils
import w3.PreferenceStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {
    /** Ends the session: forgets the login and goes back to the profiles. */
    fun logout(activity: Activity) {
        if (activity.isFinishing) return
        PreferenceStore.editor?.apply {
            listOf("url", "username", "password", "userId", "login_type", "status", "activeconnection", "MaxConnection",
                "istrail", "createdAt").forEach { remove(it) }
            putBoolean("userLogin", false)
        }?.apply()
        activity.startActivity(Intent(activity, MultiUserActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        activity.finish()
    }

    fun isTv(context: Context) = DeviceUtils.isTv(context)
    fun isTablet(context: Context) = DeviceUtils.isTablet(context)
    fun clearCache(context: Context, external: Boolean) = DeviceUtils.clearCache(context, external)

    /** Playlist logins have no panel account to check. */
    fun isLoggingDisabled() = PreferenceStore.prefs?.getString("login_type", "") == Profiles.M3U

    fun getAppBarColor(context: Context) = ContextCompat.getColor(context, R.color.colorPrimary)
}

object ColorUtils {
    fun getSelectedColor(context: Context) = ContextCompat.getColor(context, R.color.colorSelected)
}

/** The dashboard's selected section and whether it must be rebuilt on return. */
object SectionState {
    var _selectedSection = 0
    var shouldRecreate = false
}

object HeaderUtils {
    fun getTime(): CharSequence = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
    fun getDate(): CharSequence = SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(Date())
}

object TimeUtils {
    fun getCurrentTimeStamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}

object LanguageUtils {
    /** A language's own name for itself, e.g. "Français" for "fr". */
    fun getLanguageName(code: String): CharSequence =
        Locale(code).let { it.getDisplayLanguage(it).replaceFirstChar { c -> c.titlecase(it) } }
}

/** Folders the app keeps its own files in. */
object DownloadUtils {
    fun folder(name: String): File =
        (AppActivity.getInstance().getExternalFilesDir(name) ?: File(AppActivity.getInstance().filesDir, name)).apply { mkdirs() }

    fun isDownloadEnabled() = folder("Downloads").canWrite()
}

object ViewUtils {
    /** Where a back-up goes unless the user picks a file. */
    fun getBackUpPath(): String = File(DownloadUtils.folder("Backup"), "backup.dev").path

    /** The default back-up file, when one exists. */
    fun getRestorePath(name: String?): String =
        File(DownloadUtils.folder("Backup"), name ?: "backup.dev").let { if (it.exists()) it.path else "" }
}

/** One progress dialog at a time, over the screen that asked for it. */
object ProgressUtils {
    private var dialog: Dialog? = null

    fun showProgress(activity: Activity) {
        hideProgress()
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            show()
        }
    }

    fun hideProgress() {
        dialog?.dismiss()
        dialog = null
    }

    fun show(activity: Activity) = showProgress(activity)
    fun showProgressbar(activity: Activity) = showProgress(activity)
    fun dismissProgress() = hideProgress()
    fun hideProgressbar() = hideProgress()
}
