/*
 * Wraps an IjkMediaPlayer in a FrameLayout that holds one SurfaceView, and keeps the prepared,
 * playing, retry and skip state that the activity and PlayerHandler read. The first start creates
 * the player and prepares it asynchronously. The prepared listener then marks it ready, resets the
 * retries and calls start again, which now plays and posts the poll. Player callbacks only post
 * handler messages, so view work runs on the main looper. The surface and the player may appear in
 * either order, so both paths attach the display.
 */
package com.velbevel.devplayer.players.ijk.activities

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.player.ui.PlayerHandler
import mediadev.mediaxtream.R
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import w3.PreferenceStore

/**
 * The player view of [PlayerActivity]: a SurfaceView fed by an IjkMediaPlayer, and the playback state that
 * PlayerHandler works on (what: 1 poll, 2 and 7 sync the controls, 3 pending seek, 4 error, 6 skip, 8 retry,
 * 9 retry button). The stream comes from the activity's extras "url" and "type".
 */
class IJKPlayerHelper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {
    /**
     * Cast on each read; the view must be created with an Activity context, or this throws.
     */
    val mActivity: Activity get() = context as Activity
    val playerHandler = PlayerHandler(this, Looper.getMainLooper())
    var infoDialog: AlertDialog? = null
    var mediaPlayer: IMediaPlayer? = null
        private set
    /**
     * Milliseconds to seek to after preparation, or -1 for none.
     */
    var pendingSeekPosition = -1L
    var isSeeking = false
    var isPlaybackActive = false
        private set
    val maxRetryCount = 3
    val videoWidth get() = mediaPlayer?.videoWidth ?: 0
    val videoHeight get() = mediaPlayer?.videoHeight ?: 0
    val sarNum get() = mediaPlayer?.videoSarNum ?: 0
    val sarDen get() = mediaPlayer?.videoSarDen ?: 0
    /**
     * Set only by the prepared listener and cleared only by releasePlayer.
     */
    private var prepared = false
    private var retryCount = 0
    private var skipMs = 0
    private var resumePosition = 0
    /**
     * Kept so that a player created after the surface still gets its display.
     */
    private var surfaceHolder: SurfaceHolder? = null

    init {
        addView(SurfaceView(context).apply { holder.addCallback(this@IJKPlayerHelper) })
    }

    fun getBinding(): ActivityPlayerBinding? = (mActivity as? PlayerActivity)?.binding
    fun getTypeofStream(): String? = mActivity.intent.getStringExtra("type")
    fun isPlayerAvailable() = prepared && mediaPlayer != null
    fun getCurrentPosition(): Int = mediaPlayer?.currentPosition?.toInt() ?: 0
    fun getRewindForwardSkipMilliseconds() = skipMs
    fun setRewindForwardSkipMilliseconds(ms: Int) { skipMs = ms }
    fun getRetryCount() = retryCount
    fun setRetryCount(count: Int) { retryCount = count }
    fun saveSeekTime(ms: Long) { PreferenceStore.editor?.putLong("seekTime", ms)?.apply() }

    /** Opens the stream when there is no player (it plays once prepared), else resumes it. */
    fun start() {
        // Without a player this only opens the stream; the prepared listener calls start again to
        // play.
        val mp = mediaPlayer ?: return openVideo()
        if (!prepared) return
        mp.start()
        isPlaybackActive = true
        updatePlayState(true)
        poll()
    }

    fun pause() {
        val mp = mediaPlayer
        if (mp == null || !prepared) return
        mp.pause()
        isPlaybackActive = false
        updatePlayState(false)
        // PlayerActivity.onPause calls this right before saveRecentWatch, which reads seekTime.
        saveSeekTime(mp.currentPosition)
    }

    fun seekTo(ms: Int) {
        mediaPlayer?.seekTo(ms.toLong())
        getBinding()?.seekBar?.progress = ms
        // A paused player is not polled, so the bar stays where it was set.
        if (isPlaybackActive) poll()
    }

    fun updateSeekBar() {
        val mp = mediaPlayer ?: return
        getBinding()?.seekBar?.apply {
            max = mp.duration.toInt()
            progress = mp.currentPosition.toInt()
        }
    }

    fun updatePlayState(playing: Boolean) {
        getBinding()?.btnPlayPause?.setText(if (playing) R.string.player_pause else R.string.player_play)
    }

    fun setSeekBarVisible(visible: Boolean) {
        getBinding()?.seekBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Where the next opening of the stream resumes (taken over by [resetStream]). */
    fun setCurrentPositionSeekbar(ms: Int) {
        // Only stored here; it takes effect when resetStream copies it.
        resumePosition = ms
        if (prepared) getBinding()?.seekBar?.progress = ms
    }

    fun resetStream() {
        // Live streams clear the pending seek; a movie with resumePosition 90000 gets 90000L.
        pendingSeekPosition = if (getTypeofStream() != "live") resumePosition.toLong() else -1L
    }

    fun onPlaybackEvent() {
        setSeekBarVisible(getTypeofStream() != "live")
        updateSeekBar()
        updatePlayState(mediaPlayer?.isPlaying == true)
    }

    /** Keeps the position for the retry, retries a second later while retries are left, else offers the retry button. */
    fun onPlaybackError() {
        // Only a prepared player's bar holds a real position, so otherwise the earlier seekTime is
        // kept.
        if (prepared) getBinding()?.seekBar?.let { saveSeekTime(it.progress.toLong()) }
        isPlaybackActive = false
        // With maxRetryCount 3, counts 0 to 2 schedule a retry and a count of 3 gives up; a
        // successful preparation resets the count.
        if (retryCount < maxRetryCount) {
            playerHandler.sendEmptyMessageDelayed(8, 1000L)
        } else {
            // Release comes first because it clears the handler queue, which would otherwise drop
            // message 9.
            releasePlayer()
            playerHandler.sendEmptyMessage(9)
        }
    }

    fun releasePlayer() {
        // Drops queued polls and retries so that none of them run against the released player.
        playerHandler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        isPlaybackActive = false
    }

    fun resetPlayer() {
        releasePlayer()
        start()
    }

    private fun poll() {
        // Removing first keeps at most one poll message queued, however often this is called.
        playerHandler.removeMessages(1)
        playerHandler.sendEmptyMessage(1)
    }

    private fun openVideo() {
        val mp = IjkMediaPlayer()
        mediaPlayer = mp
        // start runs before messages 3 and 2 are posted, so the handler sees playback as active.
        mp.setOnPreparedListener {
            prepared = true
            retryCount = 0
            start()
            playerHandler.sendEmptyMessage(3)
            playerHandler.sendEmptyMessage(2)
        }
        mp.setOnCompletionListener {
            isPlaybackActive = false
            playerHandler.sendEmptyMessage(7)
        }
        mp.setOnErrorListener { _, _, _ -> playerHandler.sendEmptyMessage(4) }
        try {
            mp.setDataSource(mActivity.intent.getStringExtra("url").orEmpty())
            surfaceHolder?.let(mp::setDisplay)
            mp.prepareAsync()
        } catch (e: Exception) {
            playerHandler.sendEmptyMessage(4)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        mediaPlayer?.setDisplay(null)
    }
}
