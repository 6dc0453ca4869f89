package com.velbevel.devplayer.viewmodels

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.TmdbInfo
import storage.DatabaseHelper

class LogViewModel : ViewModel() {
    val isLoading = MutableLiveData<Boolean>()
    val isRefreshed = MutableLiveData<Boolean>()
    /** Whether the panel still reports the account active. */
    val logData = MutableLiveData<Boolean>()

    fun refresh() {}

    suspend fun checkAccount(showProgress: Boolean) {}
}

class MultiUserViewModel : ViewModel() {
    val users = MutableLiveData<ArrayList<MultiUserDBModel>>()
    val isProgress = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val m3uLogin = MutableLiveData<Boolean>()

    fun loadData() {
        users.value = ArrayList()
    }

    fun deleteProfile(id: String?) {}

    fun loginM3U(model: MultiUserDBModel, isShortEpg: Boolean, isEditEPG: Boolean) {}

    fun loginCombined(model: MultiUserDBModel, isProgressShow: Boolean) {}
}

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

class BackUpViewModel : ViewModel() {
    val setNavigateBack = MutableLiveData<Boolean>()
    val showProgressBar = MutableLiveData<Boolean>()
    val reloadData = MutableLiveData<Boolean>()

    fun askStoragePermission() {}

    fun backUpData(
        recently: Boolean, favorites: Boolean, playlists: Boolean, adultCategory: Boolean,
        settings: Boolean, userProfiles: Boolean, uri: Uri?
    ) {}

    fun restoreData(
        recently: Boolean, favorites: Boolean, playlists: Boolean, adultCategory: Boolean,
        settings: Boolean, userProfiles: Boolean, path: String, uri: Uri?
    ) {}
}

class AppUpdateViewModel : ViewModel()
