/*
 * Keeps the video file list for the recordings and downloads screens. loadRecordings reads one
 * folder, keeps only the videos and publishes them through fileList for observers.
 */
package com.velbevel.ndplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbevel.ndplayer.models.FileModel
import utils.DownloadUtils

class AppViewModel : ViewModel() {
    val fileList = MutableLiveData<ArrayList<FileModel>>()

    /** Lists the video files of the "Recording" or "Downloads" folder, newest first. */
    fun loadRecordings(type: String) {
        // A null from listFiles, which a missing or unreadable folder gives, becomes an empty
        // list. Extensions are lowercased first, so "CLIP.MKV" counts. Setting value needs the
        // main thread.
        fileList.value = ArrayList((DownloadUtils.folder(type).listFiles() ?: arrayOf())
            .filter { it.isFile && it.extension.lowercase() in VIDEO }
            .sortedByDescending { it.lastModified() }
            .map { FileModel(it.name, it.path, it.length()) })
    }

    private companion object {
        val VIDEO = setOf("mp4", "mkv", "ts", "avi", "mov", "m4v", "webm", "flv", "3gp", "mpg", "mpeg", "wmv")
    }
}
