/*
 * Inflates the external-player list screen and collects its views into a
 * ShowExternalPlayerBinding, binding the included app bar and no-data layouts through their own
 * binding classes. The required views are looked up one at a time in a nested chain, and missingId
 * is updated before each lookup, so the first view found absent decides the error message. The
 * optional second ad container is looked up last and may be null in the result.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import mediadev.mediaxtream.R
import s3.IncludeAppBarBinding
import s3.IncludeNoDataFoundBinding
import s3.ProgressBarBinding
import s3.ShowExternalPlayerBinding

// Inflates the layout and binds its views; throws when a required view is missing.
object ShowExternalPlayerBindingInflater : (LayoutInflater) -> ShowExternalPlayerBinding {

    override fun invoke(inflater: LayoutInflater): ShowExternalPlayerBinding {
        // Inflated without a parent and not attached; the returned binding owns this root, and
        // attaching it is left to the caller.
        val view = inflater.inflate(R.layout.activity_show_external_player, null, false)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.adGroup)
        // Holds the id of the lookup in progress; if includeAppBar is found but
        // includeNoDataLayout is not, it still holds includeNoDataLayout when the throw is
        // reached.
        var missingId = R.id.includeAppBar
        val appBarView = ViewBindings.findChildViewById<View>(view, R.id.includeAppBar)
        if (appBarView != null) {
            val includeAppBar = IncludeAppBarBinding.bind(appBarView)
            missingId = R.id.includeNoDataLayout
            val noDataView = ViewBindings.findChildViewById<View>(view, R.id.includeNoDataLayout)
            if (noDataView != null) {
                val includeNoDataLayout = IncludeNoDataFoundBinding.bind(noDataView)
                missingId = R.id.includeProgressBar
                val progressView = ViewBindings.findChildViewById<View>(view, R.id.includeProgressBar)
                if (progressView != null) {
                    // The include root is cast directly, so a root of another type fails here with
                    // ClassCastException instead of the missing-view message.
                    val progressLayout = progressView as LinearLayout
                    // The same LinearLayout is passed as both the first and second view arguments.
                    val includeProgressBar = ProgressBarBinding(progressLayout, progressLayout, 1)
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        missingId = R.id.rlAds
                        val rlAds = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                        if (rlAds != null) {
                            // Unlike the views above, rlAds2 is not checked and missingId is not
                            // updated, so its absence leaves null in the binding instead of
                            // throwing.
                            val rlAds2 = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds2)
                            return ShowExternalPlayerBinding(
                                view,
                                includeAppBar,
                                includeNoDataLayout,
                                includeProgressBar,
                                recyclerView,
                                rlAds,
                                rlAds2
                            )
                        }
                    }
                }
            }
        }
        // Reached only when one of the required lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
