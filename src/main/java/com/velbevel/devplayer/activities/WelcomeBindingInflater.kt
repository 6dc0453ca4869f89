/*
 * Inflates the welcome layout into a WelcomeBinding, checking the required views in order and
 * throwing with the name of the first one that is absent. The required views are buttonVpn,
 * ivAppLogo, ivImage, rlAds and the three option buttons; ivBack and text are optional. Only
 * buttonVpn, ivBack, rlAds and the three option buttons are stored in the binding.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import mediadev.mediaxtream.R
import s3.WelcomeBinding

object WelcomeBindingInflater : (LayoutInflater) -> WelcomeBinding {

    override fun invoke(inflater: LayoutInflater): WelcomeBinding {
        val view = inflater.inflate(R.layout.activity_welcome, null, false)
        // missingId tracks the view being checked. It is never set for ivBack or text, because a
        // null for either of those does not end the chain.
        var missingId = R.id.buttonVpn
        val buttonVpn = ViewBindings.findChildViewById<Button>(view, R.id.buttonVpn)
        if (buttonVpn != null) {
            missingId = R.id.ivAppLogo
            // logo and image are required but not kept in the binding
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.ivAppLogo) != null) {
                // ivBack is fetched without a null check, so a layout that lacks it still binds
                // and WelcomeBinding receives null.
                val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.ivBack)
                missingId = R.id.ivImage
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.ivImage) != null) {
                    missingId = R.id.rlAds
                    val rlAds = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                    if (rlAds != null) {
                        // looked up but not kept in the binding
                        ViewBindings.findChildViewById<TextView>(view, R.id.text)
                        missingId = R.id.tvLoadYourPlaylistUrl
                        // All three option buttons are required. For example, a layout missing
                        // tvLocalMedia passes the tvLoadYourPlaylistUrl check and then throws with
                        // a message naming tvLocalMedia.
                        val tvLoadYourPlaylistUrl = ViewBindings.findChildViewById<Button>(view, R.id.tvLoadYourPlaylistUrl)
                        if (tvLoadYourPlaylistUrl != null) {
                            missingId = R.id.tvLocalMedia
                            val tvLocalMedia = ViewBindings.findChildViewById<Button>(view, R.id.tvLocalMedia)
                            if (tvLocalMedia != null) {
                                missingId = R.id.tvLoginWithXtreamCodeApi
                                val tvLoginWithXtreamCodeApi =
                                    ViewBindings.findChildViewById<Button>(view, R.id.tvLoginWithXtreamCodeApi)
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
        // This line is reached only after a required lookup returned null; missingId then gives
        // that view's resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
