package com.velbevel.devplayer.activities

import a.d
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import mediadev.mediaxtream.R
import s3.WelcomeBinding

/**
 * Builds a WelcomeBinding from activity_welcome. Every looked-up view except ivBack and text is
 * required.
 */
object WelcomeBindingInflater : (LayoutInflater) -> WelcomeBinding {

    override fun invoke(inflater: LayoutInflater): WelcomeBinding {
        val view = inflater.inflate(R.layout.activity_welcome, null, false)
        var missingId = R.id.buttonVpn
        val buttonVpn = d.x(view, R.id.buttonVpn) as Button?
        if (buttonVpn != null) {
            missingId = R.id.ivAppLogo
            // logo and image are required but not kept in the binding
            if ((d.x(view, R.id.ivAppLogo) as ImageView?) != null) {
                // ivBack is optional and may reach the binding as null. missingId is not changed
                // for it.
                val ivBack = d.x(view, R.id.ivBack) as ImageView?
                missingId = R.id.ivImage
                if ((d.x(view, R.id.ivImage) as ImageView?) != null) {
                    missingId = R.id.rlAds
                    val rlAds = d.x(view, R.id.rlAds) as RelativeLayout?
                    if (rlAds != null) {
                        // looked up but not kept in the binding
                        d.x(view, R.id.text) as TextView?
                        missingId = R.id.tvLoadYourPlaylistUrl
                        // These three lookups are cast to Button, so any other widget type under
                        // these IDs throws ClassCastException.
                        val tvLoadYourPlaylistUrl = d.x(view, R.id.tvLoadYourPlaylistUrl) as Button?
                        if (tvLoadYourPlaylistUrl != null) {
                            missingId = R.id.tvLocalMedia
                            val tvLocalMedia = d.x(view, R.id.tvLocalMedia) as Button?
                            if (tvLocalMedia != null) {
                                missingId = R.id.tvLoginWithXtreamCodeApi
                                val tvLoginWithXtreamCodeApi =
                                    d.x(view, R.id.tvLoginWithXtreamCodeApi) as Button?
                                if (tvLoginWithXtreamCodeApi != null) {
                                    return WelcomeBinding(
                                        view, buttonVpn, ivBack, rlAds, tvLoadYourPlaylistUrl,
                                        tvLocalMedia, tvLoginWithXtreamCodeApi
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the first missing required view, e.g. "<package>:id/tvLocalMedia", and reports it
        // as a NullPointerException.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
