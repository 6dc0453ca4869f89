/*
 * Inflates the YouTube player layout and binds its one required view, the player, throwing with
 * that view's resource name if it is absent.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import mediadev.mediaxtream.R
import s3.YouTubePlayerBinding

object YouTubePlayerBindingInflater : (LayoutInflater) -> YouTubePlayerBinding {

    override fun invoke(inflater: LayoutInflater): YouTubePlayerBinding {
        val view = inflater.inflate(R.layout.activity_you_tube_player, null, false)
        val youtubePlayerView = ViewBindings.findChildViewById<YouTubePlayerView>(view, R.id.youtubePlayerView)
        if (youtubePlayerView == null) {
            val resourceName = view.resources.getResourceName(R.id.youtubePlayerView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // The root must be a RelativeLayout. Any other root type makes this cast throw a
        // ClassCastException rather than the NullPointerException used for a missing view.
        return YouTubePlayerBinding(view as RelativeLayout, youtubePlayerView)
    }
}
