package com.velbevel.devplayer.api

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Plain HTTP for the panel, the movie database, updates and the speed test. */
object HttpClient {
    private fun open(url: String, method: String = "GET"): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 10000
            readTimeout = 20000
        }

    private fun HttpURLConnection.checked(): HttpURLConnection {
        if (responseCode !in 200..299) throw IOException("HTTP $responseCode from $url")
        return this
    }

    fun get(url: String): String = bytes(url).toString(Charsets.UTF_8)

    fun bytes(url: String): ByteArray = open(url).checked().inputStream.use { it.readBytes() }

    /** Saves the body of [url] to [file] and returns its size. */
    fun download(url: String, file: File): Long =
        open(url).checked().inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }

    fun post(url: String, body: ByteArray): String = open(url, "POST").run {
        doOutput = true
        setFixedLengthStreamingMode(body.size)
        outputStream.use { it.write(body) }
        checked().inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
