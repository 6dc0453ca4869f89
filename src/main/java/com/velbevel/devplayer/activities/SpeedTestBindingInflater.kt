/*
 * Inflates the speed-test layout and collects its views into a SpeedTestBinding, binding the app
 * bar include through IncludeAppBarBinding. Lookups run in a fixed nested order, and missingId is
 * set before each one, so when several views are absent the error names the first one in that
 * order. The download, ping and upload containers must exist but are not kept in the binding.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import mediadev.mediaxtream.R
import s3.IncludeAppBarBinding
import s3.SpeedTestBinding

// Inflates the layout and binds its views; throws when a required view is missing.
object SpeedTestBindingInflater : (LayoutInflater) -> SpeedTestBinding {

    override fun invoke(inflater: LayoutInflater): SpeedTestBinding {
        // Inflated without a parent and not attached; the caller attaches the binding's root.
        val view = inflater.inflate(R.layout.activity_speed_test, null, false)
        // Updated before each lookup; if both pingText and testButton were absent, pingText would
        // be reported because it is checked first.
        var missingId = R.id.barSpeed
        val barSpeed = ViewBindings.findChildViewById<ImageView>(view, R.id.barSpeed)
        if (barSpeed != null) {
            missingId = R.id.downText
            val downText = ViewBindings.findChildViewById<TextView>(view, R.id.downText)
            if (downText != null) {
                missingId = R.id.download
                // The download container is only checked for presence; its reference is dropped.
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.download) != null) {
                    missingId = R.id.graphChart
                    val graphChart = ViewBindings.findChildViewById<LinearLayout>(view, R.id.graphChart)
                    if (graphChart != null) {
                        missingId = R.id.includeAppBar
                        val appBarView = ViewBindings.findChildViewById<View>(view, R.id.includeAppBar)
                        if (appBarView != null) {
                            val includeAppBar = IncludeAppBarBinding.bind(appBarView)
                            missingId = R.id.ping
                            // Like download, ping must exist, but only its text view is kept.
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ping) != null) {
                                missingId = R.id.pingText
                                val pingText = ViewBindings.findChildViewById<TextView>(view, R.id.pingText)
                                if (pingText != null) {
                                    missingId = R.id.rlAds
                                    val rlAds = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                                    if (rlAds != null) {
                                        missingId = R.id.testButton
                                        // Found as a Button; the activity attaches focus and click
                                        // listeners to it.
                                        val testButton = ViewBindings.findChildViewById<Button>(view, R.id.testButton)
                                        if (testButton != null) {
                                            missingId = R.id.uplText
                                            val uplText = ViewBindings.findChildViewById<TextView>(view, R.id.uplText)
                                            if (uplText != null) {
                                                missingId = R.id.upload
                                                // Last required check; upload, like download and
                                                // ping, is not passed to the binding.
                                                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.upload) != null) {
                                                    // The arguments follow the binding constructor's
                                                    // order, which is not the order of the lookups
                                                    // above.
                                                    return SpeedTestBinding(
                                                        view,
                                                        barSpeed,
                                                        downText,
                                                        graphChart,
                                                        includeAppBar,
                                                        pingText,
                                                        rlAds,
                                                        testButton,
                                                        uplText
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; the message carries the resource name
        // of that id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
