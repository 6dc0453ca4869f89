package com.velbevel.devplayer.players.ijk.activities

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
import mediadev.mediaxtream.R

/**
 * Plays the stream in extra "url"; extras "type" ("live"|"movie"|"series"), "name" (title) and optional
 * "seek" (ms to start at). Pausing saves the position to preference "seekTime".
 */
class PlayerActivity : AppCompatActivity() {
    lateinit var binding: ActivityPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val player = binding.player
        binding.tvTitle.text = intent.getStringExtra("name")
        binding.btnPlayPause.setOnClickListener { if (player.isPlaybackActive) player.pause() else player.start() }
        binding.btnRewind.setOnClickListener { skip(-SKIP_MS) }
        binding.btnForward.setOnClickListener { skip(SKIP_MS) }
        binding.btnInfo.setOnClickListener(MediaInfoAction(player))
        binding.overlayButton.setOnClickListener {
            it.visibility = View.GONE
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
                player.seekTo(seekBar.progress)
            }
        })
        val seek = (intent.extras?.get("seek") as? Number)?.toLong() ?: -1L
        player.pendingSeekPosition = seek
        player.saveSeekTime(maxOf(seek, 0L))
        player.start()
    }

    /** Presses add up until PlayerHandler applies them (message 6). */
    private fun skip(ms: Int) = binding.player.run {
        setRewindForwardSkipMilliseconds(getRewindForwardSkipMilliseconds() + ms)
        playerHandler.sendEmptyMessage(6)
    }

    override fun onPause() {
        super.onPause()
        binding.player.pause()
    }

    override fun onDestroy() {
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
            val v = inflater.inflate(R.layout.activity_player, null, false) as FrameLayout
            return ActivityPlayerBinding(
                v, v.requireViewById(R.id.player), v.requireViewById(R.id.overlayButton), v.requireViewById(R.id.seekBar),
                v.requireViewById(R.id.btnPlayPause), v.requireViewById(R.id.btnRewind), v.requireViewById(R.id.btnForward),
                v.requireViewById(R.id.btnInfo), v.requireViewById(R.id.tvTitle)
            )
        }
    }
}
