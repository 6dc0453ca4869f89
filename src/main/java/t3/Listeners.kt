/*
 * Click, selection, observer and result callbacks for the utility screens: recordings, external
 * players, player choice, themes, the web view, app updates and parental control. Most listeners
 * choose their action from an index, so one class serves several buttons. A listener that casts
 * its activity to a specific screen type works only when it is attached on that screen. Recording
 * actions share the activity's recordings list and end by calling updateList. Player and theme
 * choices are written to PreferenceStore, where the playback and theme code read them.
 */
package t3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.RadioGroup
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.devplayer.activities.WebViewActivity
import com.velbevel.devplayer.players.viewmodels.ExternalPlayerViewModel
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.ndplayer.models.FileModel
import common.AppToast
import extensions.hide
import extensions.show
import mediadev.mediaxtream.R
import s3.IncludeRecordingAppBarBinding
import s4.ActivityHelper
import s4.PermissionUtils
import w3.ExternalPlayerDatabase
import w3.PreferenceStore
import z3.ConfirmationCallback

/**
 * Hands the link to whichever app handles it. When no app can, the ActivityNotFoundException is
 * caught and a toast is shown instead of a crash.
 */
private fun Activity.openLink(link: String) = try {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
} catch (e: ActivityNotFoundException) {
    AppToast.makeText(3000, 3, this, getString(R.string.no_app_for_link)).show()
}

/**
 * Opens the list of installed apps, from which one can be saved as an external player.
 */
private fun Activity.addPlayer() = startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))

/** Index 0 opens the YouTube channel, 1 adds an external player; any other index goes back. */
class ActionClickListener(private val index: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = when (index) {
        0 -> activity.openLink("https://www.youtube.com/")
        1 -> activity.addPlayer()
        else -> activity.onBackPressed()
    }
}

/**
 * Goes back whatever its index, so it can be attached to any back button.
 */
class BackClickListener(private val index: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = activity.onBackPressed()
}

/** 0 opens Skype, 2 adds an external player, 3 checks for an update, 8 sorts the recordings; others go back. */
class ButtonClickListener(private val index: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = when (index) {
        0 -> activity.openLink("skype:?chat")
        2 -> activity.addPlayer()
        // The cast throws ClassCastException if index 3 is used on any screen other than
        // AppUpdateActivity. The same applies to index 8 and RecordingActivity.
        3 -> (activity as AppUpdateActivity).checkForUpdate()
        8 -> (activity as RecordingActivity).run {
            // A-Z first; a list already in that order turns to Z-A.
            val byName = recordings?.sortedBy { it.name.lowercase() }
            // Example: names b, A, c become A, b, c. A second press finds that the list already
            // equals the sorted one, so it becomes c, b, A. A null list becomes empty. The test is
            // element equality, so the list flips only when it is exactly in sortedBy's order.
            recordings = ArrayList(if (byName == recordings) byName?.reversed() ?: listOf() else byName ?: listOf())
            updateList()
        }
        else -> activity.onBackPressed()
    }
}

/** 0 opens WhatsApp, 6 adds an external player. */
class ButtonClickListener2(private val index: Int, private val activity: Activity) : View.OnClickListener {
    /**
     * Any index other than 0 adds a player, not only 6.
     */
    override fun onClick(v: View) = if (index == 0) activity.openLink("https://wa.me/") else activity.addPlayer()
}

/**
 * 0 opens Telegram, 1 asks the panel for the account again, 7 manages the saved external players, 8
 * turns the recordings from grid to list; others go back.
 */
class HeaderClickListener(private val index: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = when (index) {
        0 -> activity.openLink("https://t.me/")
        // ViewModelProvider returns the activity's existing LogViewModel when there is one.
        // Because of that, refresh runs on the same instance the screen observes.
        1 -> ViewModelProvider(activity as ComponentActivity)[LogViewModel::class.java].refresh()
        7 -> activity.startActivity(Intent(activity, AddedExternalPlayerActivity::class.java))
        // Switches to list mode by saving false as the view type.
        8 -> (activity as RecordingActivity).setGridView(false)
        else -> activity.onBackPressed()
    }
}

/**
 * Saves the view mode under videodetailviewtype, passes the same flag to both app-bar icons, then
 * redraws. A null editor skips only the save; the icons and the list still change.
 */
private fun RecordingActivity.setGridView(grid: Boolean) {
    PreferenceStore.editor?.putBoolean("videodetailviewtype", grid)?.apply()
    binding.includeAppBar.ivGridViewType.show(grid)
    binding.includeAppBar.ivListViewType.hide(grid)
    updateList()
}

/** 0 goes back, 1 reloads the folder. */
class RecordingActionListener(private val activity: RecordingActivity, private val index: Int) : View.OnClickListener {
    /**
     * Any index other than 0 rereads the recordings folder.
     */
    override fun onClick(v: View) = if (index == 0) activity.onBackPressed() else activity.loadRecordings()
}

/** 0 turns the list into a grid, 1 closes the search. */
class RecordingSearchListener(private val activity: RecordingActivity, private val index: Int) : View.OnClickListener {
    /**
     * Any index other than 0 closes the search.
     */
    override fun onClick(v: View) = if (index == 0) activity.setGridView(true) else activity.clearSearch()
}

/** Opens the search field in place of the title. */
class RecordingToggleListener(private val appBar: IncludeRecordingAppBarBinding, private val index: Int) : View.OnClickListener {
    /**
     * The search field takes focus right after it is shown, so typing goes straight into it.
     */
    override fun onClick(v: View) {
        appBar.llTitle.visibility = View.GONE
        appBar.llSearch.visibility = View.VISIBLE
        appBar.etSearch.requestFocus()
    }
}

/**
 * Replaces the activity's whole list with each new value rather than merging, then redraws.
 */
class RecordingObserver(private val activity: RecordingActivity, private val index: Int) : Observer<ArrayList<FileModel>> {
    override fun onChanged(value: ArrayList<FileModel>) {
        activity.recordings = value
        activity.updateList()
    }
}

/** Back from the permission settings: loads the recordings once storage may be read. */
class ActivityResultHandler(private val index: Int, private val activity: RecordingActivity) : ActivityResultCallback<ActivityResult> {
    /**
     * Ignores the result code and checks the permission directly. Leaving settings with back
     * therefore still loads the recordings when access was granted, and nothing loads while it is
     * still missing.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (PermissionUtils.hasStoragePermission(activity)) activity.loadRecordings()
    }
}

/** Saves the picked app as an external player and returns. */
class AddPlayerConfirmListener(
    private val activity: ShowExternalPlayerListActivity,
    private val pkg: String?,
    private val name: String?
) : ConfirmationCallback {
    /**
     * A null package saves nothing, and a package already in the database is not added twice. A
     * missing name falls back to the package. The finish flag is set in every case, whether or not
     * anything new was saved.
     */
    override fun onConfirm() {
        val database = ExternalPlayerDatabase()
        if (pkg != null && !database.isPlayerAdded(pkg)) database.addPlayer(name ?: pkg, pkg)
        ViewModelProvider(activity)[ExternalPlayerViewModel::class.java].finish.value = true
    }

    override fun onCancel() {}
}

/** Saves the package of the player picked in a spinner under [key]. */
open class PlayerSpinnerListener(
    private val activity: PlayerSelectionActivity,
    private val key: String = "catchup_player_package_name"
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes externalPlayers directly, so the spinner's items must follow that
        // list's order with no extra entries in front.
        PreferenceStore.editor?.putString(key, activity.externalPlayers[position].packageName)?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * These keys are the ones PlaybackUtils.open reads for each content type, including the capital M
 * in the movie key. A key that differs would leave that choice unread.
 */
class LivePlayerSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "live_player_package_name")
class MoviePlayerSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "Movie_player_package_name")
class SeriesPlayerSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "series_player_package_name")

/** Saves the checked theme (1 to 5) and repaints the screen with it. */
class ThemeCheckListener(private val activity: ThemeActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // indexOf gives -1 for an id that is not in the array, which would save theme 0. Example:
        // radioTheme3 is at index 2 and saves 3.
        val theme = intArrayOf(R.id.radioTheme1, R.id.radioTheme2, R.id.radioTheme3, R.id.radioTheme4, R.id.radioTheme5)
            .indexOf(checkedId) + 1
        PreferenceStore.editor?.putInt("themes", theme)?.apply()
        // Repaints only after the new value is written.
        ActivityHelper.applyTheme(activity)
    }
}

/** Shows the progress bar while the page loads. */
class ChromeClient(private val activity: WebViewActivity) : WebChromeClient() {
    /**
     * Progress 100 hides the bar and any lower value shows it, so the bar comes back if a page
     * reports progress again.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) =
        activity.binding.includeProgressBar.lltProgressBar.show(newProgress < 100)
}

/**
 * The page start and finish events also show and hide the bar, alongside the progress reports
 * above.
 */
class WebClient(private val activity: WebViewActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) =
        activity.binding.includeProgressBar.lltProgressBar.show(true)

    override fun onPageFinished(view: WebView, url: String?) =
        activity.binding.includeProgressBar.lltProgressBar.show(false)
}

/** A recognised fingerprint unlocks like the right password. */
class FingerprintCallback(private val activity: ParentalControlActivity) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // Dismiss is skipped when lockDialog is null. Failures and errors are not overridden, so
        // they go to the base callback, whose methods do nothing.
        activity.lockDialog?.dismiss()
        activity.setupTabs()
    }
}
