package runnables

import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.models.StreamDataModel
import util.PlaybackUtils
import utils.ProgressUtils

/** Task 2: replays the recent live channel [watch] once its progress has been shown. */
class DelayedTask(private val task: Int, private val activity: DashboardActivity, private val watch: Any) : Runnable {
    override fun run() {
        ProgressUtils.dismissProgress()
        if (task == 2) PlaybackUtils.play(activity, watch as StreamDataModel, 0L)
    }
}
