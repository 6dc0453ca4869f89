package com.velbevel.devplayer.viewmodels

import android.content.ContentValues
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cache.EpisodeCache
import com.velbevel.devplayer.api.HttpClient
import com.velbevel.devplayer.api.XtreamApi
import com.velbevel.devplayer.models.CastMember
import com.velbevel.devplayer.models.Credits
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.Genre
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.TmdbInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import storage.DatabaseHelper
import w3.PreferenceStore
import java.net.URLEncoder

/** Holds the database the series screen reads recent watches from. */
class Repository(val databaseHelper: DatabaseHelper = DatabaseHelper())

/** The details screens' data: the panel's info, the movie database's, favourites and recent watches of the user. */
class MovieSeriesViewModel : ViewModel() {
    val repository = Repository()
    val isLoading = MutableLiveData<Boolean>()
    /** The movie whose download finished; the screen tells the user. */
    val downloadData = MutableLiveData<StreamDataModel?>()
    val relatedMovies = MutableLiveData<ArrayList<StreamDataModel>?>()
    val movieDetail = MutableLiveData<StreamDataModel?>()
    /** Whether the movie is a favourite: the screen fills the heart for true, outlines it for false. */
    val favouriteStatus = MutableLiveData<Boolean?>()
    val tmdbInfo = MutableLiveData<TmdbInfo?>()
    val seriesInfo = MutableLiveData<StreamDataModel?>()
    val isFavourite = MutableLiveData<Boolean>()
    private var recording = MutableLiveData<StreamDataModel?>()
    private var episodeWatch = MutableLiveData<StreamDataModel?>()
    private var movieId = ""

    /**
     * The recent watch of the movie asked for, or null. Each read gives a new LiveData that the next answer goes
     * to, so an observer added before asking never gets the previous answer.
     */
    val recordingStatus get() = MutableLiveData<StreamDataModel?>().also { recording = it }

    /** The recent watch of the episode asked for, or null; new on each read like [recordingStatus]. */
    val episodeState get() = MutableLiveData<StreamDataModel?>().also { episodeWatch = it }

    private val userId get() = PreferenceStore.userId
    private val db get() = repository.databaseHelper.writableDatabase

    private fun rows(sql: String, vararg args: String) = db.rawQuery(sql, args).use { c ->
        ArrayList<StreamDataModel>().apply { while (c.moveToNext()) DatabaseHelper.toStreamModel(c)?.let(::add) }
    }

    private fun StreamDataModel.favKey() = arrayOf(userId, streamId ?: seriesId ?: "", streamType ?: "")

    private fun isFav(model: StreamDataModel) =
        rows("SELECT * FROM table_favourites WHERE userid=? AND stream_id=? AND stream_type=?", *model.favKey()).isNotEmpty()

    private fun setFav(model: StreamDataModel, add: Boolean) {
        val key = model.favKey()
        db.delete("table_favourites", "userid=? AND stream_id=? AND stream_type=?", key)
        if (add) db.insert("table_favourites", null, ContentValues().apply {
            put("userid", key[0])
            put("stream_id", key[1])
            put("stream_type", key[2])
        })
    }

    private fun JSONObject.text(key: String) = optString(key).takeIf { it.isNotEmpty() && it != "null" }

    private fun <T> JSONArray?.map(item: (JSONObject) -> T) = List(this?.length() ?: 0) { item(this!!.getJSONObject(it)) }

    /** Fills the movie's empty plot and trailer from the panel's get_vod_info and hands it on; null when the panel has no info. */
    fun loadMovieDetail(model: StreamDataModel) {
        movieId = model.streamId ?: ""
        viewModelScope.launch {
            val info = withContext(Dispatchers.IO) {
                runCatching { JSONObject(XtreamApi.session("action" to "get_vod_info", "vod_id" to (model.streamId ?: ""))).optJSONObject("info") }
                    .getOrNull()
            }
            movieDetail.value = info?.let {
                if (model.plot.isNullOrEmpty()) model.plot = it.text("plot")
                if (model.youtubeTrailer.isNullOrEmpty()) model.youtubeTrailer = it.text("youtube_trailer")
                model
            }
        }
    }

    /**
     * Up to [limit] other streams of [kind] than the movie on screen, in the category, or in the playlist [categoryId]
     * when [type] is "playlist".
     */
    fun loadRelatedMovies(categoryId: String?, type: String, kind: String, limit: Int) {
        val where = if (type == "playlist") "stream_id IN (SELECT stream_id FROM table_playlist_items WHERE playlist_id=?)" else "category_id=?"
        relatedMovies.value = rows(
            "SELECT * FROM table_streams WHERE userid=? AND stream_type=? AND stream_id<>? AND $where LIMIT ?",
            userId, kind, movieId, categoryId ?: "", limit.toString()
        )
    }

    fun checkFavourite(model: StreamDataModel?) {
        favouriteStatus.value = model != null && isFav(model)
    }

    /** Removes the movie from the favourites when it is one ([isFavourite]), else adds it. */
    fun updateFavourite(isFavourite: Boolean, model: StreamDataModel?) {
        model ?: return
        setFav(model, !isFavourite)
        favouriteStatus.value = !isFavourite
    }

    fun checkRecording(streamId: String) {
        recording.value = rows("SELECT * FROM table_recent_watches WHERE userid=? AND stream_id=? AND stream_type='movie'", userId, streamId).lastOrNull()
    }

    /** The panel's episodes of the series (get_series_info) into EpisodeCache, then the series to [seriesInfo]. */
    suspend fun loadSeriesInfo(series: StreamDataModel?) {
        isLoading.value = true
        series?.let { isFavourite.value = isFav(it) }
        val id = series?.seriesId ?: series?.streamId ?: ""
        EpisodeCache.episodes = withContext(Dispatchers.IO) {
            runCatching {
                val seasons = JSONObject(XtreamApi.session("action" to "get_series_info", "series_id" to id)).optJSONObject("episodes")
                ArrayList(seasons?.keys()?.asSequence()?.flatMap { season ->
                    seasons.getJSONArray(season).map {
                        val info = it.optJSONObject("info") ?: JSONObject()
                        EpisodeSeasonModel(it.text("id"), id, it.optInt("season", season.toIntOrNull() ?: 0), it.optInt("episode_num"),
                            it.text("title"), it.text("container_extension"), info.text("movie_image"), info.text("plot"), info.text("duration"))
                    }
                }?.toList() ?: listOf())
            }.getOrNull()
        }
        isLoading.value = false
        seriesInfo.value = series
    }

    /** The movie database's first match for the title, asked at the "tmdb_url" setting; nothing without it. */
    suspend fun loadTmdbInfo(series: StreamDataModel) {
        val base = PreferenceStore.getString("tmdb_url", "") ?: ""
        if (base.isEmpty()) return
        tmdbInfo.value = withContext(Dispatchers.IO) {
            runCatching {
                val o = JSONObject(HttpClient.get("$base/search?query=" + URLEncoder.encode(series.name ?: "", "UTF-8")))
                    .getJSONArray("results").getJSONObject(0)
                val runtime = o.optInt("runtime")
                TmdbInfo(
                    o.text("release_date"), o.optJSONArray("genres").map { Genre(it.text("name")) },
                    Credits(o.optJSONObject("credits")?.optJSONArray("cast").map { CastMember(it.text("name"), it.text("profile_path")) }),
                    o.text("director"), o.text("backdrop_path"), o.text("overview"), runtime, "$runtime min",
                    o.optDouble("vote_average").takeIf { !it.isNaN() }
                )
            }.getOrNull()
        }
    }

    fun toggleFavourite(isFavourite: Boolean, series: StreamDataModel?) {
        series ?: return
        setFav(series, !isFavourite)
        this.isFavourite.value = !isFavourite
    }

    fun loadEpisodeWatch(episodeId: String) {
        episodeWatch.value = rows("SELECT * FROM table_recent_watches WHERE userid=? AND episode_id=?", userId, episodeId).lastOrNull()
    }
}
