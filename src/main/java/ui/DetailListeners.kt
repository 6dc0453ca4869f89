/*
 * Callbacks for the movie and series detail screens: resuming playback, cycling the episode
 * layout, sorting episodes, casting and expanding the plot. Observers here receive the
 * recent-watch row and use its seekTime as the resume point, or 0 when there is none. Playback
 * goes through PlaybackUtils, which builds the URL and picks the player. Any change to the episode
 * order or layout is shown by calling setupEpisodeList again.
 */
package ui

import android.net.Uri
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.CastMember
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import common.AppToast
import databinding.ActivitySeriesDetailBinding
import databinding.FavPlaylistInfoBinding
import mediadev.mediaxtream.R
import util.PlaybackUtils
import w3.PreferenceStore
import z3.ConfirmationCallback

/** Plays the movie, from where the user left it when there is a recent watch. */
class RecordingObserver(private val activity: MovieDetailActivity, private val index: Int) : Observer<StreamDataModel?> {
    override fun onChanged(value: StreamDataModel?) {
        // Nothing plays while the screen has no streamModel. A null recent watch plays from 0.
        activity.streamModel?.let { PlaybackUtils.play(activity, it, value?.seekTime ?: 0L) }
    }
}

/** Turns the episode list through its view types 1 (list), 2 and 3 (grids). */
class ActivityClickListener(private val index: Int, private val activity: SeriesDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The type cycles 1 to 2, 2 to 3, and 3 to 1. A missing value or missing prefs counts as
        // 1, so the first click shows 2.
        val type = (PreferenceStore.prefs?.getInt("seriesItemViewType", 1) ?: 1) % 3 + 1
        PreferenceStore.editor?.putInt("seriesItemViewType", type)?.apply()
        activity.setupEpisodeList()
    }
}

/** Focus on the back button scrolls the details back to the top. */
class ListFocusListener(private val binding: ActivitySeriesDetailBinding, private val index: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Losing focus does nothing, and a layout without scrollView skips the scroll.
        if (hasFocus) binding.scrollView?.smoothScrollTo(0, 0)
    }
}

class CastClickListener(private val activity: SeriesDetailActivity) : (CastMember) -> Unit {
    /**
     * A member with no name shows an empty toast.
     */
    override fun invoke(member: CastMember) = AppToast.makeText(2000, 3, activity, member.name ?: "").show()
}

/** Casts the episode to the connected device, or plays it here. */
class CastConfirmListener(
    private val activity: SeriesDetailActivity,
    private val owner: SeriesDetailActivity,
    private val castSession: CastSession,
    private val episode: EpisodeSeasonModel?,
    private val backdropPath: String?,
    private val episodes: ArrayList<EpisodeSeasonModel>
) : ConfirmationCallback {
    override fun onConfirm() {
        // The title and image come from the episode and backdrop; missing values become an empty
        // title and an empty image URI.
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, episode?.title ?: "")
        metadata.addImage(WebImage(Uri.parse(backdropPath ?: "")))
        // Without a remote media client the load is skipped.
        castSession.remoteMediaClient?.load(
            MediaInfo.Builder(PlaybackUtils.episodeUrl(episode)).setContentType("videos/mp4").setMetadata(metadata).build()
        )
    }

    /**
     * Declining the cast plays the episode on this device from the start, since no seek is passed,
     * with the whole episode list.
     */
    override fun onCancel() = PlaybackUtils.startEpisode(activity, episode, episodes, owner.streamModel)
}

/** After the episode's recent watch is read: offers to resume it, else plays from the start. */
class EpisodeClickObserver(
    private val view: View,
    private val activity: SeriesDetailActivity,
    private val episode: EpisodeSeasonModel
) : Observer<StreamDataModel?> {
    override fun onChanged(value: StreamDataModel?) {
        // With no recent watch, or a seek of 0 or less, the episode plays at once. A positive
        // value such as 125000 asks first, and resuming passes that same value on.
        val seek = value?.seekTime ?: 0L
        if (seek <= 0L) return activity.playEpisode(episode)
        AlertDialog.Builder(activity)
            .setTitle(episode.title)
            .setPositiveButton(R.string.resume) { _, _ ->
                PlaybackUtils.startEpisode(activity, episode, activity.seasonEpisodes, activity.streamModel, seek)
            }
            .setNegativeButton(R.string.start_over) { _, _ -> activity.playEpisode(episode) }
            .show()
    }
}

/** Reorders the season's episodes as picked: by number, A-Z, Z-A or newest first. */
class InfoCallback(private val activity: SeriesDetailActivity) : (Int) -> Unit {
    override fun invoke(order: Int) {
        // Sorts the activity's own list in place, so seasonEpisodes itself changes.
        val episodes = activity.seasonEpisodes
        when (order) {
            // Titles are compared in lower case. A null title comes before all text in A-Z and
            // after it in Z-A.
            1 -> episodes.sortBy { it.title?.lowercase() }
            2 -> episodes.sortByDescending { it.title?.lowercase() }
            // Newest first means the highest episode number first. Missing numbers count as 0 and
            // go last. Any other order value, 0 included, sorts by number ascending.
            3 -> episodes.sortByDescending { it.episodeNumber ?: 0 }
            else -> episodes.sortBy { it.episodeNumber ?: 0 }
        }
        activity.setupEpisodeList()
    }
}

/** "view more" shows the whole plot. */
class PlotReadMoreSpan(
    private val plot: String,
    private val activity: SeriesDetailActivity,
    private val info: FavPlaylistInfoBinding,
    private val text: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Replaces the text that held the span with the plain plot, so the link is gone once it
        // has been clicked.
        info.tvDescription.text = plot
    }
}
