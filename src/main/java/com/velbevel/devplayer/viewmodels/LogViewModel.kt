package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LogViewModel : ViewModel() {
    val isLoading = MutableLiveData<Boolean>()
    val isRefreshed = MutableLiveData<Boolean>()
    /** Whether the panel still reports the account active. */
    val logData = MutableLiveData<Boolean>()

    fun refresh() {}

    suspend fun checkAccount(showProgress: Boolean) {}
}
