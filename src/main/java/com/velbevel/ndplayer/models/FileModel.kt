package com.velbevel.ndplayer.models

/** A video file of the recordings or downloads folder. */
data class FileModel(val name: String, val path: String, val size: Long)
