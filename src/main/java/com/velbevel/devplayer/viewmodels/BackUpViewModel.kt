/*
 * Back-up and restore both go through run, which does the work on the IO dispatcher, shows a toast
 * and posts the outcome to setNavigateBack. tables pairs the flags with PARTS to pick whole
 * tables. Each table is saved under its name as an array of column-to-value objects, beside a
 * marker key that restore requires. Preferences are saved as a type name and a value, so restore
 * can call the matching put. A restore replaces the tables inside one transaction and writes the
 * preferences after it commits.
 */
package com.velbevel.devplayer.viewmodels

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.activities.AppActivity
import common.AppToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediadev.mediaxtream.R
import org.json.JSONArray
import org.json.JSONObject
import storage.DatabaseHelper
import utils.ViewUtils
import w3.PreferenceStore
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Writes the chosen parts of the user's data to a JSON file and reads them back, each part replacing
 * its whole tables; "settings" is the preferences file without the login session.
 */
class BackUpViewModel : ViewModel() {
    val setNavigateBack = MutableLiveData<Boolean>()
    val showProgressBar = MutableLiveData<Boolean>()
    val reloadData = MutableLiveData<Boolean>()

    /** Whether the external players take part; the screen reads that box itself. */
    var externalPlayers = true

    /** Back-ups live in the app's own folder or a picked document, so no permission is needed: go on. */
    fun askStoragePermission() {
        reloadData.value = true
    }

    fun backUpData(
        recent: Boolean, favourites: Boolean, playlists: Boolean, parental: Boolean,
        settings: Boolean, profiles: Boolean, uri: Uri?
    ) = run(R.string.backup_saved, R.string.backup_failed) { context ->
        val json = JSONObject().put(MARK, true)
        val db = DatabaseHelper().readableDatabase
        // value keeps each column's SQLite type, so integers, reals and nulls come back as the
        // same types.
        tables(recent, favourites, playlists, parental, profiles).forEach { table ->
            json.put(table, db.query(table, null, null, null, null, null, null).use { c ->
                JSONArray().apply { while (c.moveToNext()) put(JSONObject().apply { for (i in 0 until c.columnCount) put(c.getColumnName(i), c.value(i)) }) }
            })
        }
        if (settings) json.put(SETTINGS, JSONObject().apply {
            // Session keys are left out so that a restore cannot switch the account, and string
            // sets are skipped. An Int 5 is saved as ["Integer", 5].
            PreferenceStore.prefs!!.all.forEach { (k, v) -> if (k !in SESSION && v !is Set<*>) put(k, JSONArray().put(v!!.javaClass.simpleName).put(v)) }
        })
        (uri?.let { context.contentResolver.openOutputStream(it, "wt") } ?: FileOutputStream(ViewUtils.getBackUpPath()))!!
            .use { it.write(json.toString().toByteArray()) }
    }

    fun restoreData(
        recent: Boolean, favourites: Boolean, playlists: Boolean, parental: Boolean,
        settings: Boolean, profiles: Boolean, path: String, uri: Uri?
    ) = run(R.string.restore_done, R.string.restore_failed) { context ->
        val json = (uri?.let { context.contentResolver.openInputStream(it) } ?: FileInputStream(path))!!
            .use { JSONObject(it.readBytes().toString(Charsets.UTF_8)) }
        // Without the marker this throws before anything changes, and run reports a failed
        // restore.
        check(json.optBoolean(MARK))
        val db = DatabaseHelper().writableDatabase
        // Any exception before setTransactionSuccessful rolls back all the deletes and inserts, so
        // the old tables are kept.
        db.beginTransaction()
        try {
            tables(recent, favourites, playlists, parental, profiles).forEach { table ->
                val rows = json.optJSONArray(table) ?: return@forEach
                db.delete(table, null, null)
                for (i in 0 until rows.length()) db.insert(table, null, ContentValues().apply {
                    val row = rows.getJSONObject(i)
                    row.keys().forEach { k ->
                        when (val v = row.get(k)) {
                            is Int -> put(k, v)
                            is Long -> put(k, v)
                            is Double -> put(k, v)
                            // Booleans and all other values are stored as their text.
                            JSONObject.NULL -> putNull(k)
                            else -> put(k, v.toString())
                        }
                    }
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        val prefs = json.optJSONObject(SETTINGS)
        // Applied only when settings are ticked and present in the file; an error here reports
        // failure even though the tables stay restored.
        if (settings && prefs != null) PreferenceStore.editor!!.apply {
            prefs.keys().forEach { k ->
                val v = prefs.getJSONArray(k)
                when (v.getString(0)) {
                    "Integer" -> putInt(k, v.getInt(1))
                    "Long" -> putLong(k, v.getLong(1))
                    "Float" -> putFloat(k, v.getDouble(1).toFloat())
                    "Boolean" -> putBoolean(k, v.getBoolean(1))
                    else -> putString(k, v.getString(1))
                }
            }
        }.apply()
    }

    /** The tables of the ticked parts, in [PARTS]' order; the external players follow [externalPlayers]. */
    private fun tables(vararg ticked: Boolean) =
        PARTS.filterIndexed { i, _ -> if (i < ticked.size) ticked[i] else externalPlayers }.flatten()

    /**
     * Integers are read as Long so large values keep their precision; strings and any other type
     * go through getString.
     */
    private fun Cursor.value(i: Int): Any = when (getType(i)) {
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_NULL -> JSONObject.NULL
        else -> getString(i)
    }

    /** Runs [work] off the main thread, then says how it went and tells the screen. */
    private fun run(done: Int, failed: Int, work: (Context) -> Unit) {
        viewModelScope.launch {
            // The context is taken on the main thread, and the toast and LiveData are set there
            // too after withContext returns.
            val context = AppActivity.getInstance()
            // Any exception, including the !! and check failures, becomes false.
            val ok = withContext(Dispatchers.IO) { runCatching { work(context) }.onFailure { it.printStackTrace() }.isSuccess }
            AppToast.makeText(3000, 3, context, context.getString(if (ok) done else failed)).show()
            setNavigateBack.value = ok
        }
    }

    private companion object {
        const val MARK = "mediaxtream_backup"
        const val SETTINGS = "settings"
        val SESSION = setOf("url", "username", "password", "userId", "status", "userLogin", "login_type")
        /**
         * The order matches the flags: recent, favourites, playlists, parental, profiles, then
         * external players as a sixth part with no flag.
         */
        val PARTS = listOf(
            listOf("table_recent_watches"), listOf("table_favourites"), listOf("table_playlists", "table_playlist_items"),
            listOf("table_parental", "table_locked_categories"), listOf("table_users"), listOf("table_external_players")
        )
    }
}

class AppUpdateViewModel : ViewModel()
