package ui

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportActivity
import extensions.show
import fragments.CategoryFragment
import s4.DialogUtils
import utils.AppUtils
import utils.SectionState

/** App bar (0): imports the catalogue again and comes back. Bottom bar (1): movies. */
class ActionClickListener(private val activity: DashboardActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) = if (index == 0)
        activity._activityResultLauncher.launch(Intent(activity, ImportActivity::class.java))
    else activity.showMoviesSection()
}

/** App bar (0): opens the side drawer. Bottom bar (1): series. */
class SectionClickListener(private val activity: DashboardActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 1) activity.showSeriesSection() else activity.binding.drawer?.openDrawer(GravityCompat.START)
    }
}

/** App bar (0): sorts the section's list. Bottom bar (1): live TV. */
class MenuClickListener(private val activity: DashboardActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) = if (index == 0)
        DialogUtils.showInfoDialog(activity, "section_" + SectionState._selectedSection) { activity.currentFragment?.sort(it) }
    else activity.showLiveSection()
}

/** Bottom bar (1): the menu section. The app bar's VPN icon (0) stays hidden and does nothing. */
class SortClickListener(private val activity: DashboardActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 1) activity.showMoreSection()
    }
}

/** Bottom bar: home (0) or the user's playlists (1). */
class NavigationClickListener(private val activity: DashboardActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 0) return activity.showHomeSection()
        SectionState._selectedSection = 5
        activity.updateHeader()
        activity.setNavigationSelection(playlist = true)
        activity.currentFragment = CategoryFragment.of("playlist")
        activity.showFragment(activity.currentFragment!!)
    }
}

/** Shows the cast button only while cast devices are around. */
class DashboardCastStateListener(private val index: Int, private val activity: DashboardActivity) : CastStateListener {
    override fun onCastStateChanged(newState: Int) {
        activity.mediaRouteButton?.show(newState != CastState.NO_DEVICES_AVAILABLE)
    }
}

/** A screen opened for a result reports a change: the section is shown again. */
class DashboardResultCallback(private val activity: DashboardActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == android.app.Activity.RESULT_OK) activity.showCurrentSection()
    }
}

/** An account the panel no longer reports active ends the session. */
class LogObserver(private val activity: DashboardActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) AppUtils.logout(activity)
    }
}
