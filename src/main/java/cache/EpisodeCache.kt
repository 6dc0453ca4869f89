package cache

import com.velbevel.devplayer.models.EpisodeSeasonModel

/** The episodes of the series on screen, filled by its details load. */
object EpisodeCache {
    var episodes: ArrayList<EpisodeSeasonModel>? = null
}
