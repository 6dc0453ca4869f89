/*
 * Drives PlayerActivity through ShadowMediaPlayer in a single test. The test registers media info
 * for one URL, plays it, opens the info dialog, rewinds, forces a playback error and finally opens
 * a URL that was never registered. Playback time moves only while the main looper is idled, so
 * each step idles for a fixed span before checking positions, dialogs or toasts.
 */
package com.velbevel.devplayer.players.ijk.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val url = "http://127.0.0.1:8089/movie/u/p/1.mp4"

    @Test
    fun playsRewindsToZeroAndRetries() {
        // The shadow player only knows sources registered here: this one lasts 60,000 ms with no
        // preparation delay. The "$url.gone" source used later is not registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra("url", url).putExtra("type", "movie").putExtra("name", "Movie 1")
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val player = activity.binding.player
        val looper = shadowOf(Looper.getMainLooper())

        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(player.isPlayerAvailable() && player.mediaPlayer!!.isPlaying)
        val position = player.getCurrentPosition()
        // After 3 s of looper time the position must be above 0 and below SKIP_MS: the media is
        // playing but has not yet passed one skip step.
        assertTrue(position in 1 until PlayerActivity.SKIP_MS)
        assertTrue(activity.binding.seekBar.progress > 0)

        activity.binding.btnInfo.performClick()
        looper.idle()
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        // A result of zero means FLAG_NOT_FOCUSABLE is clear, so the dialog can take focus, and
        // that focus must land on its negative button.
        assertEquals(0, info.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        assertTrue(info.getButton(AlertDialog.BUTTON_NEGATIVE).isFocused)
        info.dismiss()

        activity.binding.btnRewind.performClick()
        looper.idle()
        // Rewinding from a position below SKIP_MS lands at the start instead of going negative;
        // the 500 ms allows for playback between the click and the check.
        assertTrue(player.getCurrentPosition() < 500)
        assertEquals(0, player.getRewindForwardSkipMilliseconds())

        player.onPlaybackError()
        looper.idleFor(Duration.ofSeconds(2))
        // The retry toast may be plain text or a custom view; in the second case texts joins the
        // text of every TextView inside it.
        val toast = ShadowToast.getTextOfLatestToast() ?: texts(ShadowToast.getLatestToast().view)
        // The first retry is counted as 1 out of maxRetryCount, and the media must be playing
        // again afterwards.
        assertTrue(toast, toast.endsWith("(1/${player.maxRetryCount})"))
        assertTrue(player.mediaPlayer!!.isPlaying)

        // A copy of the intent with an unregistered URL and a 30,000 ms seek. The seek bar must
        // stay at 0, because the 30 s seek never shows on a source that cannot play.
        val failing = Robolectric.buildActivity(PlayerActivity::class.java, Intent(intent).putExtra("url", "$url.gone").putExtra("seek", 30_000L)).setup().get()
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(0, failing.binding.seekBar.progress)
    }

    /**
     * Depth-first, joined with no separator; views other than text views and groups add nothing.
     */
    private fun texts(v: View?): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
