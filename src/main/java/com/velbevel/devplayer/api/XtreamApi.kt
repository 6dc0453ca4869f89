package com.velbevel.devplayer.api

import android.content.ContentValues
import org.json.JSONArray
import org.json.JSONObject
import storage.DatabaseHelper
import w3.PreferenceStore
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The panel's player_api.php, for a given account or for the logged-in session. */
object XtreamApi {
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    fun playerApi(url: String, username: String, password: String, vararg query: Pair<String, String>): String =
        HttpClient.get("${url.trimEnd('/')}/player_api.php?username=${encode(username)}&password=${encode(password)}" +
            query.joinToString("") { "&${it.first}=${encode(it.second)}" })

    fun session(vararg query: Pair<String, String>): String {
        val prefs = PreferenceStore.prefs
        return playerApi(prefs?.getString("url", "") ?: "", prefs?.getString("username", "") ?: "",
            prefs?.getString("password", "") ?: "", *query)
    }
}

/** Copies the session's categories and streams from the panel into the local database. */
object Importer {
    private val kinds = mapOf("live" to "live", "movie" to "vod", "series" to "series")

    fun importAll(userId: String) {
        val db = DatabaseHelper().writableDatabase
        db.beginTransaction()
        try {
            db.delete("table_categories", "userid=?", arrayOf(userId))
            db.delete("table_streams", "userid=?", arrayOf(userId))
            for ((type, action) in kinds) {
                val categories = JSONArray(XtreamApi.session("action" to "get_${action}_categories"))
                for (i in 0 until categories.length()) db.insert("table_categories", null, categories.getJSONObject(i).let {
                    ContentValues().apply {
                        put("userid", userId)
                        put("category_id", it.optString("category_id"))
                        put("category_name", it.optString("category_name"))
                        put("category_type", type)
                    }
                })
                val streams = JSONArray(XtreamApi.session("action" to if (type == "series") "get_series" else "get_${action}_streams"))
                for (i in 0 until streams.length()) db.insert("table_streams", null, streamValues(userId, type, streams.getJSONObject(i)))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        PreferenceStore.editor?.apply {
            listOf("movieCategoryApiStatus", "movieDataApiStatus", "seriesCategoryApiStatus", "seriesDataApiStatus",
                "backdropApiStatus", "liveCategoryApiStatus", "liveDataApiStatus", "epg_api_status").forEach { putBoolean(it, true) }
            putString("date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
        }?.apply()
    }

    private fun streamValues(userId: String, type: String, item: JSONObject) = ContentValues().apply {
        put("userid", userId)
        put("stream_type", type)
        put("stream_id", item.optString(if (type == "series") "series_id" else "stream_id"))
        put("series_id", item.optString("series_id"))
        put("name", item.optString("name"))
        put("stream_icon", item.optString(if (type == "series") "cover" else "stream_icon"))
        put("cover", item.optString("cover"))
        put("category_id", item.optString("category_id"))
        put("added", item.optString("added"))
        put("rating", item.optString("rating"))
        put("rating_5based", item.optString("rating_5based"))
        put("container_extension", item.optString("container_extension"))
        put("plot", item.optString("plot"))
        put("cast", item.optString("cast"))
        put("director", item.optString("director"))
        put("genre", item.optString("genre"))
        put("release_date", item.optString("releaseDate"))
        put("backdrop_path", item.optJSONArray("backdrop_path")?.let { a -> (0 until a.length()).joinToString(",") { a.getString(it) } })
        put("youtube_trailer", item.optString("youtube_trailer"))
        put("duration", item.optString("episode_run_time"))
    }
}
