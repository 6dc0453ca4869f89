package com.velbevel.devplayer.activities

import android.app.Application
import android.content.Context
import android.net.Uri

/** The application; hands its context to code that has none of its own. */
class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: AppActivity

        @JvmStatic
        fun getInstance(): Context = instance
    }
}

/** Resolves a picked document to the path shown on the back-up screen. */
object FilePath {
    fun getPath(context: Context, uri: Uri?): String = uri?.path ?: ""
}
