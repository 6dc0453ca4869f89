/*
 * Builds stream URLs from the saved session and starts playback in the player the user picked for
 * each content type. play, startEpisode and playFile all end in open. open reads the chosen
 * package for live, series or movie content. It falls back to the app's PlayerActivity when the
 * choice is the built-in player or the chosen app cannot open the URL. Panel URLs use the url,
 * username and password saved in PreferenceStore, so a session must be stored before a panel
 * stream is played.
 */
package util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.players.ijk.activities.PlayerActivity
import w3.PreferenceStore

class DialogHolder(val dialog: Dialog)

/** Resuming an episode needs a logged-in user, whose recent watches are kept. */
object EpisodeGate {
    /**
     * True when a non-empty userId is saved; missing prefs or a missing key count as empty.
     */
    fun isEnabled() = (PreferenceStore.prefs?.getString("userId", "") ?: "").isNotEmpty()
}

/** Starts playback in the player the user chose for the content type (Player selection). */
object PlaybackUtils {
    /**
     * Missing prefs or a missing key give an empty string in place of that part of the URL.
     */
    private fun session(key: String) = PreferenceStore.prefs?.getString(key, "") ?: ""

    /**
     * Example: with url U, username u and password p, kind movie, id 12 and extension mkv give
     * U/movie/u/p/12.mkv.
     */
    private fun panelUrl(kind: String, id: String?, extension: String) =
        "${session("url")}/$kind/${session("username")}/${session("password")}/$id.$extension"

    /** A playlist item keeps its own URL; a panel stream's URL is built from the session. */
    fun streamUrl(model: StreamDataModel): String = model.url?.takeIf { it.isNotEmpty() } ?: when (model.streamType) {
        "live" -> panelUrl("live", model.streamId, "ts")
        "series" -> panelUrl("series", model.episodeId ?: model.streamId, model.containerExtension ?: "mp4")
        else -> panelUrl("movie", model.streamId, model.containerExtension ?: "mp4")
    }

    /**
     * An episode uses its own id and extension, with mp4 as the default. Both casting and in-app
     * episode playback use this URL.
     */
    fun episodeUrl(episode: EpisodeSeasonModel?) = panelUrl("series", episode?.id, episode?.containerExtension ?: "mp4")

    fun play(activity: Activity, model: StreamDataModel, seek: Long) = open(activity, streamUrl(model), model, seek)

    fun startEpisode(
        activity: Activity,
        episode: EpisodeSeasonModel?,
        episodes: ArrayList<EpisodeSeasonModel>,
        series: StreamDataModel?,
        seek: Long = 0L
    ) {
        // A null episode opens nothing.
        episode ?: return
        // The series cover is used when the episode has no image. streamType series makes open
        // pick the series player.
        val model = StreamDataModel(
            streamId = episode.id, name = episode.title, streamType = "series", seriesId = series?.seriesId,
            episodeId = episode.id, seasonNumber = episode.seasonNumber, streamIcon = episode.movieImage ?: series?.cover,
            containerExtension = episode.containerExtension
        )
        open(activity, episodeUrl(episode), model, seek)
    }

    /** A recorded or downloaded file always plays in the app's own player. */
    fun playFile(activity: Activity, path: String, name: String) =
        open(activity, path, StreamDataModel(name = name, streamType = "file", url = path), 0L)

    /**
     * Maps the content type to a saved player key. file has no key and always uses the built-in
     * player; any type other than live, series or file counts as movie.
     */
    private fun open(activity: Activity, url: String, model: StreamDataModel, seek: Long) {
        val key = when (model.streamType) {
            "live" -> "live_player_package_name"
            "series" -> "series_player_package_name"
            "file" -> null
            else -> "Movie_player_package_name"
        }
        // Native Player is the default when nothing is saved.
        val player = key?.let { PreferenceStore.getString(it, "Native Player") } ?: "Native Player"
        if (player != "Native Player" && player != "Default Player") try {
            return activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").setPackage(player))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        // The built-in player receives the URL, type, name, resume position and the whole model as
        // extras.
        activity.startActivity(Intent(activity, PlayerActivity::class.java)
            .putExtra("url", url).putExtra("type", model.streamType).putExtra("name", model.name)
            .putExtra("seek", seek).putExtra("model", model))
    }
}
