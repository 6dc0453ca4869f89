// Stand-in for ijkplayer's track and format types (tv.danmaku.ijk.media.player.misc), which no registry here
// serves: the same public names, only the members the app calls, filled from Android's MediaPlayer.TrackInfo.
package tv.danmaku.ijk.media.player.misc

import android.media.MediaFormat

interface ITrackInfo {
    val trackType: Int
    val language: String?
    val format: IMediaFormat?

    companion object {
        const val MEDIA_TRACK_TYPE_VIDEO = 1
        const val MEDIA_TRACK_TYPE_AUDIO = 2
        const val MEDIA_TRACK_TYPE_TIMEDTEXT = 3
        const val MEDIA_TRACK_TYPE_SUBTITLE = 4
        const val MEDIA_TRACK_TYPE_METADATA = 5
    }
}

interface IMediaFormat {
    fun getString(name: String): String?
}

class IjkTrackInfo(
    override val trackType: Int,
    override val language: String?,
    override val format: IMediaFormat?
) : ITrackInfo

/** Answers ijk's "-ui" keys from what Android's format holds; keys it cannot fill give null. */
class IjkMediaFormat(private val mediaFormat: MediaFormat) : IMediaFormat {
    override fun getString(name: String): String? {
        fun num(key: String) = mediaFormat.getNumber(key)
        return when (name) {
            "ijk-codec-long-name-ui" -> mediaFormat.getString(MediaFormat.KEY_MIME)
            "ijk-resolution-ui" -> num(MediaFormat.KEY_WIDTH)?.let { "$it x ${num(MediaFormat.KEY_HEIGHT)}" }
            "ijk-frame-rate-ui" -> num(MediaFormat.KEY_FRAME_RATE)?.toString()
            "ijk-bit-rate-ui" -> num(MediaFormat.KEY_BIT_RATE)?.let { "${it.toInt() / 1000} kb/s" }
            "ijk-sample-rate-ui" -> num(MediaFormat.KEY_SAMPLE_RATE)?.let { "$it Hz" }
            "ijk-channel-ui" -> num(MediaFormat.KEY_CHANNEL_COUNT)?.toString()
            else -> null
        }
    }
}
