/*
 * Runs numbered messages on the given looper and passes each one to the helper. Messages cover
 * playback events and errors, a pending seek, a repeating seek bar refresh and showing the overlay
 * button. Others apply an accumulated rewind or forward skip, or rebuild playback after an error.
 * Pending seek, skip amount and retry count live on the helper, so callers set them before sending
 * the matching message. Seeking and progress steps are skipped when the stream type is "live".
 */
package app.player.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.velbevel.devplayer.players.ijk.activities.IJKPlayerHelper
import common.AppToast
import extensions.ppVisible
import mediadev.mediaxtream.R
import w3.PreferenceStore

class PlayerHandler(
    private val helper: IJKPlayerHelper,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            2 -> helper.onPlaybackEvent()
            7 -> helper.onPlaybackEvent()
            4 -> helper.onPlaybackError()
            3 -> {
                if (helper.getTypeofStream() != "live") {
                    // -1 means no seek is pending. It is cleared after use so the seek runs only
                    // once; toInt truncates positions beyond the Int range.
                    val pendingPosition = helper.pendingSeekPosition
                    if (pendingPosition >= 0L) {
                        helper.seekTo(pendingPosition.toInt())
                        helper.pendingSeekPosition = -1L
                    }
                }
            }
            // Progress update; re-posts itself while playback is active
            1 -> {
                if (helper.getTypeofStream() != "live") {
                    helper.updateSeekBar()
                    if (!helper.isSeeking && helper.isPlaybackActive) {
                        // The refresh re-posts itself every 300 ms. The loop ends while seeking or
                        // when playback is inactive, and another message 1 must be sent to restart
                        // it.
                        val updateMessage = obtainMessage(1)
                        sendMessageDelayed(updateMessage, 300L)
                        helper.mediaPlayer?.let { helper.updatePlayState(it.isPlaying) }
                    }
                }
            }
            9 -> {
                val overlayButton = helper.getBinding()?.overlayButton
                overlayButton ppVisible true
            }
            6 -> {
                // Example: position 5000 with a skip of -8000 sums to -3000, so playback seeks to
                // 0. With a skip of 10000 it seeks to 15000.
                if ((helper.getCurrentPosition() + helper.getRewindForwardSkipMilliseconds()) > 0) {
                    helper.seekTo(helper.getCurrentPosition() + helper.getRewindForwardSkipMilliseconds())
                } else {
                    helper.seekTo(0)
                }
                // The skip is zeroed so the next rewind or forward presses build up from nothing.
                helper.setRewindForwardSkipMilliseconds(0)
            }
            8 -> {
                helper.setSeekBarVisible(helper.getTypeofStream() != "live")
                // The saved "seekTime" preference, or 0 when preferences are absent, restores the
                // seek bar position before the stream is reset.
                helper.setCurrentPositionSeekbar((PreferenceStore.sharedPreferences?.getLong("seekTime", 0L) ?: 0L).toInt())
                // The count is raised before the message is built, so the first retry shows "(1/"
                // followed by maxRetryCount. No limit is checked here.
                helper.setRetryCount(helper.getRetryCount() + 1)
                helper.resetStream()
                val message =
                    helper.mActivity.resources.getString(R.string.play_back_error) + " (" + helper.getRetryCount() + "/" + helper.maxRetryCount + ")"
                if (message.isNotEmpty())
                    AppToast.makeText(3000, 3, helper.mActivity, message).show()
                // The old player is released before start creates playback again.
                helper.releasePlayer()
                helper.start()
            }
        }
    }
}
