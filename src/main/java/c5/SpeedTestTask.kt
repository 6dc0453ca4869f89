package c5

import com.velbevel.devplayer.api.HttpClient
import w3.PreferenceStore

/**
 * Measures ping (ms), download and upload (Mbit/s) against the speed-test server (setting
 * "speedtest_url") on its own thread; [onResult] gets the figures, or null when the server fails.
 * Without [onResult] the run only pings, to warm the connection up.
 */
class SpeedTestTask(private val onResult: ((Result?) -> Unit)? = null) : Thread() {
    class Result(val ping: Long, val download: Double, val upload: Double)

    override fun run() {
        val server = PreferenceStore.prefs?.getString("speedtest_url", "") ?: ""
        val result = runCatching {
            var start = System.nanoTime()
            HttpClient.get("$server/ping")
            val ping = (System.nanoTime() - start) / 1_000_000
            if (onResult == null) return
            start = System.nanoTime()
            val received = HttpClient.bytes("$server/download?bytes=$SIZE").size
            val download = mbps(received.toLong(), System.nanoTime() - start)
            start = System.nanoTime()
            HttpClient.post("$server/upload", ByteArray(SIZE))
            Result(ping, download, mbps(SIZE.toLong(), System.nanoTime() - start))
        }.getOrNull()
        onResult?.invoke(result)
    }

    private fun mbps(bytes: Long, nanos: Long) = bytes * 8 / 1_000_000.0 / (nanos.coerceAtLeast(1) / 1e9)

    companion object {
        const val SIZE = 2_000_000
    }
}
