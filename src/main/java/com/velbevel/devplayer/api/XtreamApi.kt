package com.velbevel.devplayer.api

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.velbevel.devplayer.activities.AppActivity
import mediadev.mediaxtream.R
import org.json.JSONArray
import org.json.JSONObject
import storage.DatabaseHelper
import w3.PreferenceStore
import java.io.File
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

    /** The account's user_info, or null when the panel refuses these credentials. */
    fun userInfo(url: String, username: String, password: String): JSONObject? =
        JSONObject(playerApi(url, username, password)).optJSONObject("user_info")?.takeIf { it.optInt("auth") == 1 }

    /** Keeps the account fields AccountInfoActivity shows. */
    fun storeAccount(info: JSONObject) = PreferenceStore.editor?.putString("status", info.optString("status"))
        ?.putString("activeconnection", info.optString("active_cons"))?.putString("MaxConnection", info.optString("max_connections"))
        ?.putString("istrail", if (info.optString("is_trial") == "1") "Yes" else "No")
        ?.putString("createdAt", info.optString("created_at"))?.apply()

    fun session(vararg query: Pair<String, String>): String {
        val prefs = PreferenceStore.prefs
        return playerApi(prefs?.getString("url", "") ?: "", prefs?.getString("username", "") ?: "",
            prefs?.getString("password", "") ?: "", *query)
    }
}

/** Copies the session's categories and streams, from the panel or a playlist, into the local database. */
object Importer {
    private val kinds = mapOf("live" to "live", "movie" to "vod", "series" to "series")

    fun importAll(userId: String) = replace(userId) { db ->
        for ((type, action) in kinds) {
            val categories = JSONArray(XtreamApi.session("action" to "get_${action}_categories"))
            for (i in 0 until categories.length()) categories.getJSONObject(i).let {
                db.insert("table_categories", null, category(userId, it.optString("category_id"), it.optString("category_name"), type))
            }
            val streams = JSONArray(XtreamApi.session("action" to if (type == "series") "get_series" else "get_${action}_streams"))
            for (i in 0 until streams.length()) db.insert("table_streams", null, streamValues(userId, type, streams.getJSONObject(i)))
        }
    }

    /** One playlist entry: its #EXTINF line (may be empty) and its URL. */
    class M3uEntry(info: String, val url: String) {
        val name = info.substringAfterLast('"').substringAfter(',').trim().ifEmpty { url.substringAfterLast('/') }
        val logo = attr(info, "tvg-logo")
        val group = attr(info, "group-title")
    }

    /** Where the session's playlist is kept between login and import. */
    private val playlist get() = File(AppActivity.getInstance().filesDir, "playlist.m3u")

    /** Downloads the playlist at [url] and returns its entries. */
    fun fetchM3u(url: String): List<M3uEntry> {
        HttpClient.download(url, playlist)
        return readM3u()
    }

    /** The entries of the playlist [fetchM3u] kept. */
    fun readM3u(): List<M3uEntry> {
        val entries = ArrayList<M3uEntry>()
        var info = ""
        playlist.forEachLine {
            val line = it.trim()
            if (line.startsWith("#EXTINF")) info = line
            else if ("://" in line && !line.startsWith("#")) entries.add(M3uEntry(info, line)).also { info = "" }
        }
        return entries
    }

    /** Stores a playlist: one category per type and group-title, the type read from the URL path (else live). */
    fun importM3u(userId: String, entries: List<M3uEntry>) = replace(userId) { db ->
        val categories = HashMap<Pair<String, String>, String>()
        for (e in entries) {
            val path = e.url.substringBefore('?')
            val type = listOf("live", "movie", "series").firstOrNull { "/$it/" in path } ?: "live"
            val group = e.group.ifEmpty { AppActivity.getInstance().getString(R.string.m3u_other) }
            val categoryId = categories.getOrPut(type to group) {
                "${categories.size + 1}".also { db.insert("table_categories", null, category(userId, it, group, type)) }
            }
            val file = path.substringAfterLast('/')
            db.insert("table_streams", null, ContentValues().apply {
                put("userid", userId)
                put("stream_type", type)
                put("stream_id", file.substringBeforeLast('.'))
                put("name", e.name)
                put("stream_icon", e.logo)
                put("category_id", categoryId)
                put("container_extension", file.substringAfterLast('.', ""))
                put("url", e.url)
            })
        }
    }

    private fun attr(info: String, key: String) = Regex("$key=\"([^\"]*)\"").find(info)?.groupValues?.get(1).orEmpty()

    private fun category(userId: String, id: String, name: String, type: String) = ContentValues().apply {
        put("userid", userId)
        put("category_id", id)
        put("category_name", name)
        put("category_type", type)
    }

    /** Replaces the user's catalogue with what [fill] inserts, then marks the data fresh as of today. */
    private fun replace(userId: String, fill: (SQLiteDatabase) -> Unit) {
        val db = DatabaseHelper().writableDatabase
        db.beginTransaction()
        try {
            db.delete("table_categories", "userid=?", arrayOf(userId))
            db.delete("table_streams", "userid=?", arrayOf(userId))
            fill(db)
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
    }
}
