/*
 * Fills two lists of external players: playerList from the saved entries in
 * ExternalPlayerDatabase, and playersListItems from the installed apps that PackageManager finds
 * able to view a video.
 */
package com.velbevel.devplayer.players.viewmodels

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import w3.ExternalPlayerDatabase

class ExternalPlayerViewModel : ViewModel() {
    private val database = ExternalPlayerDatabase()
    val playerList = MutableLiveData<ArrayList<ExternalPlayerModelClass>?>()
    val playersListItems = MutableLiveData<ArrayList<ExternalPlayerModelClass>?>()
    val finish = MutableLiveData<Boolean>()

    fun fetchPlayers() {
        playerList.value = database.getAllPlayers()
    }

    fun removePlayer(packName: String) = database.removePlayer(packName)

    /** The installed apps that open videos, by name. */
    fun loadExternalPlayers(packageManager: PackageManager) {
        // The file need not exist; only the scheme and the video MIME type decide which activities
        // match.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///video.mp4"), "video/*")
        // Apps with several matching activities appear once, and the sort ignores case.
        playersListItems.value = ArrayList(packageManager.queryIntentActivities(intent, 0)
            .map { ExternalPlayerModelClass(it.loadLabel(packageManager).toString(), it.activityInfo.packageName) }
            .distinctBy { it.packageName }.sortedBy { it.appName?.lowercase() })
    }
}
