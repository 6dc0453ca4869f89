// Stand-in for the IPTV panel (Xtream-codes style API) the app logs in to, and for the movie-database, update and
// speed-test servers it calls. Computes every answer from catalogue.json and users.json in the data directory.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object PanelServer {
    fun start(port: Int, dataDir: File = File("stubs/standin")): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        val panel = Panel(
            base,
            JSONObject(File(dataDir, "catalogue.json").readText().replace("{base}", base)),
            JSONObject(File(dataDir, "users.json").readText()).getJSONArray("users")
        )
        server.createContext("/") { ex ->
            try {
                panel.handle(ex)
            } catch (e: Exception) {
                runCatching { panel.send(ex, 500, e.toString().toByteArray()) }
            } finally {
                ex.close()
            }
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
        return server
    }
}

fun main(args: Array<String>) {
    val server = PanelServer.start(args.getOrNull(0)?.toInt() ?: 8089)
    println("http://127.0.0.1:${server.address.port}")
    Thread.currentThread().join()
}

private class Panel(val base: String, val cat: JSONObject, val users: JSONArray) {
    val live = cat.getJSONArray("live").list()
    val movies = cat.getJSONArray("movies").list()
    val series = cat.getJSONArray("series").list()
    val episodes = series.flatMap { s ->
        s.getJSONObject("seasons").let { ss -> ss.keys().asSequence().flatMap { ss.getJSONArray(it).list() } }
    }

    fun handle(ex: HttpExchange) {
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val path = ex.requestURI.path
        val seg = path.trim('/').split('/')
        when {
            path == "/player_api.php" -> api(ex, q)
            path == "/get.php" -> user(q["username"], q["password"])
                ?.let { send(ex, 200, m3u(q["username"]!!, q["password"]!!).toByteArray(), "audio/x-mpegurl") }
                ?: send(ex, 401, "")
            seg.size == 4 && seg[0] in listOf("live", "movie", "series") -> media(ex, seg)
            seg.size == 2 && seg[0] == "img" -> send(ex, 200, png(seg[1]), "image/png")
            path == "/tmdb/search" -> json(ex, 200, JSONObject().put("results", tmdb(q["query"].orEmpty().lowercase())))
            path == "/update/latest" -> json(ex, 200, JSONObject().put("version", cat.getString("version")))
            path == "/speedtest/ping" -> send(ex, 200, "pong")
            path == "/speedtest/download" ->
                send(ex, 200, payload(0, (q["bytes"]?.toIntOrNull() ?: 1 shl 20).coerceIn(0, 10 shl 20)))
            path == "/speedtest/upload" && ex.requestMethod == "POST" ->
                json(ex, 200, JSONObject().put("bytes", ex.requestBody.readBytes().size))
            else -> send(ex, 404, "not found")
        }
    }

    fun api(ex: HttpExchange, q: Map<String, String>) {
        val u = user(q["username"], q["password"])
        val action = q["action"]
        if (u == null) return json(ex, if (action == null) 200 else 401, JSONObject().put("user_info", JSONObject().put("auth", 0)))
        val c = q["category_id"]
        fun <T> inCat(l: List<JSONObject>, f: (Int, JSONObject) -> T) =
            JSONArray(l.mapIndexedNotNull { i, o -> if (c == null || o.optString("category_id") == c) f(i + 1, o) else null })
        json(ex, 200, when (action) {
            null -> JSONObject().put("user_info", JSONObject().put("auth", 1).also { ui -> u.keys().forEach { ui.put(it, u.get(it).toString()) } })
            "get_live_categories" -> categories("live")
            "get_vod_categories" -> categories("movie")
            "get_series_categories" -> categories("series")
            "get_live_streams" -> inCat(live) { n, o ->
                o.pick("name", "stream_id", "stream_icon", "epg_channel_id", "added", "category_id").put("num", n).put("stream_type", "live")
            }
            "get_vod_streams" -> inCat(movies) { n, o ->
                o.pick("name", "stream_id", "stream_icon", "rating", "added", "category_id", "container_extension")
                    .put("num", n).put("stream_type", "movie").put("rating_5based", o.rating() / 2)
            }
            "get_series" -> inCat(series) { n, o -> seriesItem(o).put("num", n) }
            "get_vod_info" -> movies.find { it.optString("stream_id") == q["vod_id"] }?.let {
                JSONObject().put("info", it.pick("plot", "cast", "director", "genre", "releasedate", "duration", "rating", "youtube_trailer")
                    .put("movie_image", it.getString("stream_icon")).put("backdrop_path", backdrops(it)))
                    .put("movie_data", it.pick("stream_id", "name", "added", "category_id", "container_extension"))
            } ?: JSONObject().put("info", JSONArray()).put("movie_data", JSONArray())
            "get_series_info" -> series.find { it.optString("series_id") == q["series_id"] }?.let { seriesInfo(it) }
                ?: JSONObject().put("seasons", JSONArray()).put("info", JSONArray()).put("episodes", JSONArray())
            else -> JSONArray()
        })
    }

    fun categories(kind: String) = JSONArray(cat.getJSONObject("categories").getJSONArray(kind).list().map { JSONObject(it.toString()).put("parent_id", 0) })

    fun catName(kind: String, id: String) =
        cat.getJSONObject("categories").getJSONArray(kind).list().find { it.getString("category_id") == id }?.getString("category_name").orEmpty()

    fun backdrops(o: JSONObject) = JSONArray().put(base + o.getString("backdrop_path"))

    fun seriesItem(o: JSONObject) = o.pick(
        "name", "series_id", "cover", "plot", "cast", "director", "genre", "releaseDate", "rating",
        "youtube_trailer", "episode_run_time", "category_id", "added"
    ).put("rating_5based", o.rating() / 2).put("backdrop_path", backdrops(o))

    fun seriesInfo(s: JSONObject): JSONObject {
        val ss = s.getJSONObject("seasons")
        val seasons = JSONArray()
        val eps = JSONObject()
        val min = s.getString("episode_run_time").toInt()
        for (k in ss.keys()) {
            seasons.put(JSONObject().put("season_number", k.toInt()).put("name", "Season $k"))
            eps.put(k, JSONArray(ss.getJSONArray(k).list().mapIndexed { i, e ->
                e.pick("id", "title", "container_extension").put("episode_num", i + 1).put("season", k.toInt())
                    .put("info", JSONObject().put("movie_image", s.getString("cover")).put("plot", e.getString("plot"))
                        .put("duration", "%02d:%02d:00".format(min / 60, min % 60)))
            }))
        }
        return JSONObject().put("seasons", seasons).put("info", seriesItem(s)).put("episodes", eps)
    }

    fun m3u(u: String, p: String) = buildString {
        fun add(name: String, logo: String, group: String, url: String) =
            append("#EXTINF:-1 tvg-id=\"\" tvg-name=\"$name\" tvg-logo=\"$logo\" group-title=\"$group\",$name\n$url\n")
        append("#EXTM3U\n")
        live.forEach { add(it.getString("name"), it.getString("stream_icon"), catName("live", it.getString("category_id")), "$base/live/$u/$p/${it.get("stream_id")}.ts") }
        movies.forEach {
            add(it.getString("name"), it.getString("stream_icon"), catName("movie", it.getString("category_id")),
                "$base/movie/$u/$p/${it.get("stream_id")}.${it.getString("container_extension")}")
        }
        series.forEach { s ->
            val ss = s.getJSONObject("seasons")
            for (k in ss.keys()) ss.getJSONArray(k).list().forEach {
                add(it.getString("title"), s.getString("cover"), catName("series", s.getString("category_id")),
                    "$base/series/$u/$p/${it.getString("id")}.${it.getString("container_extension")}")
            }
        }
    }

    fun media(ex: HttpExchange, seg: List<String>) {
        if (user(seg[1], seg[2]) == null) return send(ex, 401, "")
        val id = seg[3].substringBefore('.')
        val found = when (seg[0]) {
            "live" -> live.any { it.optString("stream_id") == id }
            "movie" -> movies.any { it.optString("stream_id") == id }
            else -> episodes.any { it.optString("id") == id }
        }
        if (!found || id.toIntOrNull() == null) return send(ex, 404, "")
        // Every stream is the same 64 KiB of bytes generated from the id, not playable media,
        // whereas a real panel serves the actual stream content.
        val all = payload(id.toInt(), 64 * 1024)
        // Only the start offset of a Range header is read. An end offset is ignored and everything
        // from the start onward is sent; a suffix range such as "bytes=-500" gives no start and so
        // returns the whole body with 200.
        val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        val type = mapOf("ts" to "video/mp2t", "mp4" to "video/mp4", "mkv" to "video/x-matroska")[seg[3].substringAfterLast('.')]
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        if (from == null || from !in all.indices) return send(ex, 200, all, type ?: "application/octet-stream")
        ex.responseHeaders.add("Content-Range", "bytes $from-${all.size - 1}/${all.size}")
        send(ex, 206, all.copyOfRange(from, all.size), type ?: "application/octet-stream")
    }

    /**
     * The search results here already carry credits, a director, runtime and genre names. The
     * movie database's own search results give genre ids and leave credits and runtime to separate
     * detail requests.
     */
    fun tmdb(query: String) = JSONArray(if (query.isBlank()) emptyList() else
        (movies + series).filter { query in it.getString("name").lowercase() }.map { o ->
            val runtime = o.optString("episode_run_time").toIntOrNull()
                ?: o.getString("duration").split(':').let { it[0].toInt() * 60 + it[1].toInt() }
            JSONObject().put("title", o.getString("name"))
                .put("release_date", o.optString("releasedate", o.optString("releaseDate")))
                .put("genres", JSONArray(o.getString("genre").split(", ").map { JSONObject().put("name", it) }))
                .put("credits", JSONObject().put("cast", JSONArray(o.getString("cast").split(", ").map { JSONObject().put("name", it).put("profile_path", "") })))
                .put("director", o.getString("director")).put("backdrop_path", o.getString("backdrop_path"))
                .put("overview", o.getString("plot")).put("runtime", runtime)
                .put("vote_average", o.rating())
        })

    fun user(name: String?, password: String?) =
        users.list().find { it.getString("username") == name && it.getString("password") == password }

    /** A solid square whose colour comes from the name: placeholder art for the catalogue's icon URLs. */
    fun png(name: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 64, 64, IntArray(64 * 64) { name.hashCode() or 0x404040 }, 0, 64)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    fun payload(seed: Int, n: Int) = ByteArray(n) { (it * 31 + seed).toByte() }

    fun json(ex: HttpExchange, code: Int, body: Any) = send(ex, code, body.toString().toByteArray(), "application/json")

    fun send(ex: HttpExchange, code: Int, body: String) = send(ex, code, body.toByteArray(), "text/plain")

    fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/octet-stream") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }
}

private fun JSONArray.list() = List(length()) { getJSONObject(it) }

private fun JSONObject.pick(vararg keys: String) = JSONObject().also { o -> keys.forEach { o.put(it, opt(it)) } }

private fun JSONObject.rating() = optString("rating").toDoubleOrNull() ?: 0.0
