package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.TmdbInfo
import storage.DatabaseHelper

/** Holds the database the series screen reads recent watches from. */
class Repository(val databaseHelper: DatabaseHelper = DatabaseHelper())

class MovieSeriesViewModel : ViewModel() {
    val repository = Repository()
    val isLoading = MutableLiveData<Boolean>()
    val downloadData = MutableLiveData<StreamDataModel?>()
    val relatedMovies = MutableLiveData<ArrayList<StreamDataModel>?>()
    val movieDetail = MutableLiveData<StreamDataModel?>()
    val favouriteStatus = MutableLiveData<Boolean?>()
    /** The recent watch of the movie asked for, or null. */
    val recordingStatus = MutableLiveData<StreamDataModel?>()
    val tmdbInfo = MutableLiveData<TmdbInfo?>()
    val seriesInfo = MutableLiveData<StreamDataModel?>()
    val isFavourite = MutableLiveData<Boolean>()
    /** The recent watch of the episode asked for, or null. */
    val episodeState = MutableLiveData<StreamDataModel?>()

    fun loadMovieDetail(model: StreamDataModel) {}
    fun loadRelatedMovies(categoryId: String?, type: String, kind: String, limit: Int) {}
    fun checkFavourite(model: StreamDataModel?) {}
    fun checkRecording(streamId: String) {}
    fun updateFavourite(isFavourite: Boolean, model: StreamDataModel?) {}
    suspend fun loadSeriesInfo(series: StreamDataModel?) {}
    suspend fun loadTmdbInfo(series: StreamDataModel, bannerUrl: String) {}
    suspend fun toggleFavourite(isFavourite: Boolean, series: StreamDataModel?) {}
    suspend fun loadEpisodeWatch(episodeId: String) {}
}
