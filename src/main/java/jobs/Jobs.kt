package jobs

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import kotlinx.coroutines.CoroutineScope

/** The series' details and episodes from the panel. */
class DetailsLoader(private val series: StreamDataModel?, private val viewModel: MovieSeriesViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadSeriesInfo(series)
}

/** The movie database's details for the series' title; [bannerUrl], the series' first backdrop, is not part of the query. */
class TrailerLoader(private val series: StreamDataModel, private val viewModel: MovieSeriesViewModel, bannerUrl: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadTmdbInfo(series)
}

class FavouriteToggle(private val isFavourite: Boolean, private val viewModel: MovieSeriesViewModel, private val series: StreamDataModel?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.toggleFavourite(isFavourite, series)
}

/** The recent watch of one episode, for resuming it. */
class ReadRecentWatch(private val viewModel: MovieSeriesViewModel, private val episodeId: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadEpisodeWatch(episodeId)
}
