/*
 * Turns a movie or an episode into a stream URL and a file name, then hands both to fetch. fetch
 * shows a start toast and downloads into the Downloads folder on a new thread. Back on the UI
 * thread it reports failure, calls onDone, or shows a done toast.
 */
package download

import android.app.Activity
import android.view.View
import com.velbevel.devplayer.api.HttpClient
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import common.AppToast
import mediadev.mediaxtream.R
import util.PlaybackUtils
import utils.DownloadUtils
import java.io.File

/** Fetches movies and episodes from the panel into the downloads folder. */
class DownloadHelper {
    /**
     * Names the file "<name>.<extension>", falling back to mp4. For example, "Heat" with no
     * containerExtension is saved as "Heat.mp4".
     */
    fun download(activity: Activity, model: StreamDataModel, onDone: ((File) -> Unit)?) =
        fetch(activity, PlaybackUtils.streamUrl(model), "${model.name}.${model.containerExtension ?: "mp4"}", onDone)

    fun startDownload(activity: Activity, onDone: ((File) -> Unit)?, episode: EpisodeSeasonModel?) {
        // A null episode returns before any toast or thread starts.
        episode ?: return
        fetch(activity, PlaybackUtils.episodeUrl(episode), "${episode.title}.${episode.containerExtension ?: "mp4"}", onDone)
    }

    /** Tells the user where a finished download went. */
    fun showDownloadDialog(activity: Activity, data: StreamDataModel, view: View) =
        AppToast.makeText(3000, 3, activity, activity.getString(R.string.download_done, data.name)).show()

    /**
     * Every download starts its own thread, and the activity is captured for the toasts and the
     * callback.
     */
    private fun fetch(activity: Activity, url: String, name: String, onDone: ((File) -> Unit)?) {
        AppToast.makeText(2000, 3, activity, activity.getString(R.string.download_started, name)).show()
        Thread {
            // A slash would make a subfolder, so it becomes "_": "A/B.mp4" is saved as "A_B.mp4".
            val file = File(DownloadUtils.folder("Downloads"), name.replace('/', '_'))
            // Any exception from the download counts as failure, and ok turns false.
            val ok = runCatching { HttpClient.download(url, file) }.isSuccess
            activity.runOnUiThread {
                // Failure is checked first. When onDone is given, it takes the place of the done
                // toast.
                when {
                    !ok -> AppToast.makeText(3000, 3, activity, activity.getString(R.string.download_failed, name)).show()
                    onDone != null -> onDone(file)
                    else -> AppToast.makeText(3000, 3, activity, activity.getString(R.string.download_done, name)).show()
                }
            }
        }.start()
    }
}
