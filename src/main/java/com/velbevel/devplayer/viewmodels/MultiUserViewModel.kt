package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.devplayer.models.MultiUserDBModel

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
