package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.devplayer.api.Importer
import extensions.show
import mediadev.mediaxtream.R
import s4.ActivityHelper
import utils.AppUtils
import w3.PreferenceStore

/**
 * Imports the logged-in user's catalogue on a background thread, then opens the dashboard, or returns RESULT_OK
 * when the dashboard asked for a result. With no user logged in, opens the profiles instead.
 */
open class ImportActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = PreferenceStore.prefs?.getString("userId", "").orEmpty()
        if (PreferenceStore.prefs?.getBoolean("userLogin", false) != true || userId.isEmpty()) {
            startActivity(Intent(this, MultiUserActivity::class.java))
            return finish()
        }
        ActivityHelper.applyTheme(this)
        setContentView(R.layout.activity_import)
        findViewById<View>(R.id.btnRetry).setOnClickListener { start(userId) }
        findViewById<View>(R.id.btnLogOut).setOnClickListener { AppUtils.logout(this) }
        start(userId)
    }

    private fun start(userId: String) {
        showState(failed = false)
        Thread {
            val imported = try {
                import(userId)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            runOnUiThread { if (imported) done() else showState(failed = true) }
        }.start()
    }

    private fun showState(failed: Boolean) {
        findViewById<View>(R.id.progressImport).show(!failed)
        findViewById<View>(R.id.llImportFailed).show(failed)
        findViewById<TextView>(R.id.tvImportStatus).setText(if (failed) R.string.import_failed else R.string.importing)
    }

    private fun done() {
        if (isDestroyed) return
        if (callingActivity != null) setResult(RESULT_OK) else startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    /** Reads the catalogue into the database; a playlist login downloads its playlist again. */
    protected open fun import(userId: String) = if (AppUtils.isLoggingDisabled())
        Importer.importM3u(userId, Importer.fetchM3u(PreferenceStore.prefs?.getString("url", "").orEmpty()))
    else Importer.importAll(userId)
}

/** Imports the playlist a playlist login has just downloaded. */
class ImportM3uActivity : ImportActivity() {
    override fun import(userId: String) = Importer.importM3u(userId, Importer.readM3u())
}
