// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry here serves: the same public names,
// only the members the app calls, handed on to Android's own android.media.MediaPlayer.
package tv.danmaku.ijk.media.player

import android.media.MediaPlayer
import android.view.SurfaceHolder
import tv.danmaku.ijk.media.player.misc.ITrackInfo
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo

/**
 * Plays a media path through Android's MediaPlayer under ijkplayer's IMediaPlayer names:
 * IjkMediaPlayer forwards its calls to one private MediaPlayer, widens its Int times to Long, and
 * hands each listener this wrapper rather than the Android player. Set the source, display and
 * listeners, then call prepareAsync before start.
 */
interface IMediaPlayer {
    val currentPosition: Long
    val duration: Long
    val isPlaying: Boolean
    val videoWidth: Int
    val videoHeight: Int
    val videoSarNum: Int
    val videoSarDen: Int
    val trackInfo: Array<ITrackInfo>?

    fun setDataSource(path: String)
    fun setDisplay(sh: SurfaceHolder?)
    fun prepareAsync()
    fun start()
    fun pause()
    fun seekTo(msec: Long)
    fun release()
    fun setOnPreparedListener(listener: OnPreparedListener?)
    fun setOnCompletionListener(listener: OnCompletionListener?)
    fun setOnErrorListener(listener: OnErrorListener?)

    fun interface OnPreparedListener {
        fun onPrepared(mp: IMediaPlayer)
    }

    fun interface OnCompletionListener {
        fun onCompletion(mp: IMediaPlayer)
    }

    fun interface OnErrorListener {
        fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean
    }
}

/** Android's player knows no sample aspect ratio: it reports 1:1. */
class IjkMediaPlayer : IMediaPlayer {
    private val mp = MediaPlayer()

    override val currentPosition get() = mp.currentPosition.toLong()
    override val duration get() = mp.duration.toLong()
    override val isPlaying get() = mp.isPlaying
    override val videoWidth get() = mp.videoWidth
    override val videoHeight get() = mp.videoHeight
    override val videoSarNum get() = 1
    override val videoSarDen get() = 1

    // Android's track types have ijk's values. Both queries fail in states where ijk answers "none".
    override val trackInfo: Array<ITrackInfo>?
        get() = runCatching {
            mp.trackInfo.map { IjkTrackInfo(it.trackType, it.language, it.format?.let(::IjkMediaFormat)) }.toTypedArray<ITrackInfo>()
        }.getOrNull()

    fun getSelectedTrack(trackType: Int): Int = runCatching { mp.getSelectedTrack(trackType) }.getOrDefault(-1)

    override fun setDataSource(path: String) = mp.setDataSource(path)
    override fun setDisplay(sh: SurfaceHolder?) = mp.setDisplay(sh)
    override fun prepareAsync() = mp.prepareAsync()
    override fun start() = mp.start()
    override fun pause() = mp.pause()
    override fun seekTo(msec: Long) = mp.seekTo(msec.toInt())
    override fun release() = mp.release()

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) =
        mp.setOnPreparedListener { listener?.onPrepared(this) }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) =
        mp.setOnCompletionListener { listener?.onCompletion(this) }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) =
        mp.setOnErrorListener { _, what, extra -> listener?.onError(this, what, extra) ?: false }
}
