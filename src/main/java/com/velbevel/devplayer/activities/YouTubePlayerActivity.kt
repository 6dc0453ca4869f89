package com.velbevel.devplayer.activities

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import s3.YouTubePlayerBinding
import ui.BaseActivity

/** Plays the trailer whose YouTube id comes in the "youtube_trailer" extra. */
class YouTubePlayerActivity : BaseActivity<YouTubePlayerBinding>(YouTubePlayerBindingInflater) {
    override fun setupViews() {
        lifecycle.addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) =
                youTubePlayer.loadVideo(intent.getStringExtra("youtube_trailer") ?: "", 0f)
        })
    }
}
