package base

import android.widget.RadioGroup
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import mediadev.mediaxtream.R
import s4.ActivityHelper
import utils.VersionText
import w3.PreferenceStore

/** The checked radio button's id is the index of its language code; the choice is saved and applied. */
class LanguageCheckListener(private val activity: AppLanguageActivity, private val codes: Array<String>) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        PreferenceStore.editor?.putString("language", codes[checkedId])?.apply()
        ActivityHelper.applyLocale(activity)
        activity.recreate()
    }
}

/** Shows the version the update screen knows of: this app's, the newer one found, or a failed check. */
class UpdateStartListener(
    private val activity: AppUpdateActivity,
    private val updateAvailable: Boolean,
    private val version: String
) : Runnable {
    override fun run() {
        VersionText.set(
            activity.getString(
                when {
                    version.isEmpty() -> R.string.update_check_failed
                    updateAvailable -> R.string.update_available
                    else -> R.string.current_version
                }
            ),
            version
        )
        activity.binding.includeAppBar.tvCurrentTitle?.text = VersionText.title()
        activity.binding.includeAppBar.tvCurrentVersion?.text = VersionText.version()
    }
}
