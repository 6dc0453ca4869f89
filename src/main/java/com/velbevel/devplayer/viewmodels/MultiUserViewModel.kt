package com.velbevel.devplayer.viewmodels

import android.content.ContentValues
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.api.Importer
import com.velbevel.devplayer.api.XtreamApi
import com.velbevel.devplayer.models.MultiUserDBModel
import common.AppToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediadev.mediaxtream.R
import storage.DatabaseHelper
import w3.PreferenceStore

/** The saved profiles (table_users). */
object Profiles {
    const val XTREAM = "xtream code api"
    const val M3U = "xtream code m3u"

    private val db get() = DatabaseHelper().writableDatabase

    fun all() = db.rawQuery("SELECT id, name, type, url, username, password FROM table_users ORDER BY id", null).use { c ->
        ArrayList<MultiUserDBModel>().apply {
            while (c.moveToNext()) add(MultiUserDBModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)))
        }
    }

    /** Adds [model], or updates it when it has an id. */
    fun save(model: MultiUserDBModel) {
        val values = ContentValues().apply {
            put("name", model.name)
            put("type", model.type)
            put("url", model.url)
            put("username", model.username)
            put("password", model.password)
        }
        if (model.id == null) db.insert("table_users", null, values) else db.update("table_users", values, "id=?", arrayOf(model.id))
    }

    /** Removes the profile and its imported catalogue. */
    fun delete(id: String?) = db.run {
        delete("table_users", "id=?", arrayOf(id))
        listOf("table_categories", "table_streams").forEach { delete(it, "userid=?", arrayOf(id)) }
    }
}

class MultiUserViewModel : ViewModel() {
    val users = MutableLiveData<ArrayList<MultiUserDBModel>>()
    val isProgress = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val m3uLogin = MutableLiveData<Boolean>()

    fun loadData() {
        users.value = Profiles.all()
    }

    fun deleteProfile(id: String?) = Profiles.delete(id)

    /** Downloads and parses the profile's playlist; the EPG flags are unused (the app shows no EPG). */
    fun loginM3U(model: MultiUserDBModel, isShortEpg: Boolean, isEditEPG: Boolean) = login(model, Profiles.M3U, m3uLogin) {
        if (Importer.fetchM3u(model.url.orEmpty()).isEmpty()) str(R.string.playlist_empty) else null
    }

    /** Logs in to the panel, with the progress shown while it answers when [isProgressShow]. */
    fun loginCombined(model: MultiUserDBModel, isProgressShow: Boolean) = login(model, Profiles.XTREAM, loginSuccess, isProgressShow) {
        val info = XtreamApi.userInfo(model.url.orEmpty(), model.username.orEmpty(), model.password.orEmpty())
        val status = info?.optString("status")
        when {
            info == null -> str(R.string.login_failed)
            status != "Active" -> AppActivity.getInstance().getString(R.string.account_inactive, status)
            else -> null.also { XtreamApi.storeAccount(info) }
        }
    }

    private fun str(id: Int) = AppActivity.getInstance().getString(id)

    /**
     * Runs [check] off the main thread; it returns an error message, or null when the profile is usable: then the
     * session is stored and [done] fires. An unreachable server or an unreadable answer shows a message too.
     */
    private fun login(
        model: MultiUserDBModel, type: String, done: MutableLiveData<Boolean>, showProgress: Boolean = true, check: () -> String?
    ) {
        isProgress.value = showProgress
        viewModelScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    check()
                } catch (e: Exception) {
                    str(R.string.server_unreachable)
                }
            }
            isProgress.value = false
            if (error != null) return@launch AppToast.makeText(3000, 3, AppActivity.getInstance(), error).show()
            PreferenceStore.editor?.putString("url", model.url)?.putString("username", model.username)
                ?.putString("password", model.password)?.putString("userId", model.id)?.putString("login_type", type)
                ?.putBoolean("userLogin", true)?.apply()
            done.value = true
        }
    }
}
