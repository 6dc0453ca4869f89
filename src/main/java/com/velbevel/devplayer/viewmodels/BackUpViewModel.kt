package com.velbevel.devplayer.viewmodels

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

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
