/*
 * Builds the player screen in onCreate. It wires the buttons and seek bar to the player view, then
 * sets the pending seek and the saved seekTime from the "seek" extra before starting. Rewind and
 * forward only add to the player's skip total and post message 6. onPause pauses before saving the
 * recent watch, because pause writes the seekTime that the row stores. onDestroy releases the
 * player. ActivityPlayerBinding looks up each view of activity_player by id.
 */
package com.velbevel.devplayer.players.ijk.activities

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.player.ui.MediaInfoAction
import com.velbevel.devplayer.models.StreamDataModel
import mediadev.mediaxtream.R
import storage.DatabaseHelper
import w3.PreferenceStore

/**
 * Plays the stream in extra "url"; extras "type" ("live"|"movie"|"series"), "name" (title) and optional
 * "seek" (ms to start at). Pausing saves the position to preference "seekTime" and, for a panel stream given as
 * extra "model", to the user's recent watch of it.
 */
class PlayerActivity : AppCompatActivity() {
    /**
     * Set before any player call; IJKPlayerHelper reaches the controls through it.
     */
    lateinit var binding: ActivityPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val player = binding.player
        binding.tvTitle.text = intent.getStringExtra("name")
        // While the player is preparing, isPlaybackActive is false, so a press calls start, which
        // waits for preparation.
        binding.btnPlayPause.setOnClickListener { if (player.isPlaybackActive) player.pause() else player.start() }
        binding.btnRewind.setOnClickListener { skip(-SKIP_MS) }
        binding.btnForward.setOnClickListener { skip(SKIP_MS) }
        binding.btnInfo.setOnClickListener(MediaInfoAction(player))
        binding.overlayButton.setOnClickListener {
            it.visibility = View.GONE
            // The new player gets the full number of automatic retries again.
            player.setRetryCount(0)
            player.resetPlayer()
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                player.isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player.isSeeking = false
                // Seeks once, on release, to the final progress.
                player.seekTo(seekBar.progress)
            }
        })
        // Any numeric extra works; an absent or non-numeric extra gives -1, meaning no pending
        // seek.
        val seek = (intent.extras?.get("seek") as? Number)?.toLong() ?: -1L
        player.pendingSeekPosition = seek
        // A seek of -1 is stored as 0.
        player.saveSeekTime(maxOf(seek, 0L))
        player.start()
    }

    /** Presses add up until PlayerHandler applies them (message 6). */
    private fun skip(ms: Int) = binding.player.run {
        // Two forward presses before the handler runs give 20000; a rewind then a forward nets 0.
        setRewindForwardSkipMilliseconds(getRewindForwardSkipMilliseconds() + ms)
        playerHandler.sendEmptyMessage(6)
    }

    override fun onPause() {
        super.onPause()
        binding.player.pause()
        saveRecentWatch()
    }

    /** One row per movie, live channel or series (its last episode), replaced on each save. */
    private fun saveRecentWatch() {
        // Without a model extra, or when its type is "file", nothing is saved.
        val model = intent.extras?.getParcelable<StreamDataModel>("model")?.takeIf { it.streamType != "file" } ?: return
        val userId = PreferenceStore.userId
        // Series are keyed by series_id, so a newer episode replaces the older row; other types
        // are keyed by stream_id.
        val (column, key) = if (model.streamType == "series") "series_id" to model.seriesId else "stream_id" to model.streamId
        val db = DatabaseHelper().writableDatabase
        // A null key is matched as an empty string.
        db.delete("table_recent_watches", "userid=? AND stream_type=? AND $column=?", arrayOf(userId, model.streamType, key ?: ""))
        db.insert("table_recent_watches", null, ContentValues().apply {
            put("userid", userId)
            put("stream_id", model.streamId)
            put("stream_type", model.streamType)
            put("name", model.name)
            put("stream_icon", model.streamIcon)
            put("series_id", model.seriesId)
            put("episode_id", model.episodeId)
            put("season_number", model.seasonNumber)
            put("seek_time", PreferenceStore.prefs?.getLong("seekTime", 0L))
            put("url", intent.getStringExtra("url"))
        })
    }

    override fun onDestroy() {
        // Released before super.onDestroy, which also clears any queued handler messages.
        binding.player.releasePlayer()
        super.onDestroy()
    }

    companion object {
        const val SKIP_MS = 10_000
    }
}

class ActivityPlayerBinding(
    private val rootView: FrameLayout,
    val player: IJKPlayerHelper,
    val overlayButton: Button,
    val seekBar: SeekBar,
    val btnPlayPause: Button,
    val btnRewind: Button,
    val btnForward: Button,
    val btnInfo: Button,
    val tvTitle: TextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPlayerBinding {
            // Inflated without a parent; the root must be a FrameLayout, and a missing id makes
            // requireViewById throw.
            val v = inflater.inflate(R.layout.activity_player, null, false) as FrameLayout
            return ActivityPlayerBinding(
                v, v.requireViewById(R.id.player), v.requireViewById(R.id.overlayButton), v.requireViewById(R.id.seekBar),
                v.requireViewById(R.id.btnPlayPause), v.requireViewById(R.id.btnRewind), v.requireViewById(R.id.btnForward),
                v.requireViewById(R.id.btnInfo), v.requireViewById(R.id.tvTitle)
            )
        }
    }
}
