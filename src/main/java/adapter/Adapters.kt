package adapter

import adapters.RowAdapter
import android.content.Context
import android.view.View
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import helper.PopUpHelper
import mediadev.mediaxtream.R
import util.DialogHolder

/** A season's episodes: a row plays, download fetches the file, a long press shows the plot. */
class EpisodeSeasonAdapter(
    episodes: ArrayList<EpisodeSeasonModel>,
    context: Context,
    backdropUrls: ArrayList<String>?,
    series: StreamDataModel?,
    popUpHelper: PopUpHelper,
    listener: EpisodeSeasonInterface
) : RowAdapter<EpisodeSeasonModel>(episodes, { episode, _ ->
    set("S${episode.seasonNumber}E${episode.episodeNumber} ${episode.title ?: ""}", episode.duration,
        episode.movieImage ?: series?.cover ?: backdropUrls?.firstOrNull())
    itemView.setOnClickListener { listener.onEpisodeClick(it, episode) }
    itemView.setOnLongClickListener { popUpHelper.show(context, episode.title, episode.plot) }
    action(action, R.string.download) { listener.onDownloadClick(episode) }
}) {
    interface EpisodeSeasonInterface {
        fun onEpisodeClick(view: View, episodeModel: EpisodeSeasonModel)
        fun onDownloadClick(episode: EpisodeSeasonModel?)
    }
}

/** The seasons to pick from; the picked one is shown and the dialog closes. */
class SeasonDialogAdapter(
    seasons: ArrayList<Int>,
    selected: Int,
    context: Context,
    listener: SeasonInterface,
    holder: DialogHolder
) : RowAdapter<Int>(seasons, { season, _ ->
    set(context.getString(R.string.sessons) + " " + season)
    itemView.isSelected = season == selected
    itemView.setOnClickListener {
        holder.dialog.dismiss()
        listener.showSeason(season, true)
    }
}) {
    interface SeasonInterface {
        fun showSeason(seasonNumber: Int, isFromSeason: Boolean)
    }
}
