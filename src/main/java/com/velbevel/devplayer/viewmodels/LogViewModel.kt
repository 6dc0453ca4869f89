package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.api.XtreamApi
import common.AppToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediadev.mediaxtream.R
import org.json.JSONObject
import utils.AppUtils

class LogViewModel : ViewModel() {
    val isLoading = MutableLiveData<Boolean>()
    val isRefreshed = MutableLiveData<Boolean>()
    /** Whether the panel still reports the account active. */
    val logData = MutableLiveData<Boolean>()

    fun refresh() {
        viewModelScope.launch { checkAccount(true) }
    }

    /**
     * Asks the panel for the session's account and keeps its fields. An unreachable panel changes nothing (the
     * progress, when shown, ends with a message); playlist logins have no account to ask for.
     */
    suspend fun checkAccount(showProgress: Boolean) {
        if (AppUtils.isLoggingDisabled()) return
        if (showProgress) isLoading.value = true
        val info = withContext(Dispatchers.IO) {
            try {
                JSONObject(XtreamApi.session()).getJSONObject("user_info")
            } catch (e: Exception) {
                null
            }
        }
        if (showProgress) isLoading.value = false
        if (info == null) {
            if (showProgress) AppToast.makeText(3000, 3, AppActivity.getInstance(),
                AppActivity.getInstance().getString(R.string.server_unreachable)).show()
            return
        }
        if (info.optInt("auth") == 1) XtreamApi.storeAccount(info)
        logData.value = info.optInt("auth") == 1 && info.optString("status") == "Active"
        isRefreshed.value = true
    }
}
