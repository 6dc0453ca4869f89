/*
 * Builds ActivityPlayerSelectionBinding from the activity_player_selection layout and is passed as
 * the binding source of PlayerSelectionActivity. Required views are looked up one after another.
 * missingId is moved to each ID just before its lookup, so a null lookup falls through the nested
 * ifs to the throw with that ID. A binding is returned only when every required view exists.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import mediadev.mediaxtream.R
import s3.ActivityPlayerSelectionBinding
import s3.IncludeAppBarBinding

/**
 * Implements the function type (LayoutInflater) -> ActivityPlayerSelectionBinding, so the object
 * itself serves as the inflate function.
 */
object PlayerSelectionBindingFactory : (LayoutInflater) -> ActivityPlayerSelectionBinding {

    override fun invoke(inflater: LayoutInflater): ActivityPlayerSelectionBinding {

        val root = inflater.inflate(R.layout.activity_player_selection, null, false)

        // adGroup is looked up but not kept in the binding.
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.adGroup)

        // Example: if catchupSpinnerView, the app bar, rlAds and spinnerCatchUp exist but
        // spinnerLive does not, missingId is R.id.spinnerLive at the throw. The message then
        // carries that ID's full resource name.
        var missingId = R.id.catchupSpinnerView
        val catchupSpinnerView: LinearLayout? = ViewBindings.findChildViewById(root, R.id.catchupSpinnerView)
        if (catchupSpinnerView != null) {
            missingId = R.id.includeAppBar
            val appBarView: View? = ViewBindings.findChildViewById(root, R.id.includeAppBar)
            if (appBarView != null) {
                // The included app bar gets a binding of its own, and PlayerSelectionActivity
                // reaches its title and buttons through includeAppBar.
                val includeAppBar = IncludeAppBarBinding.bind(appBarView)
                missingId = R.id.rlAds
                val rlAds: RelativeLayout? = ViewBindings.findChildViewById(root, R.id.rlAds)
                if (rlAds != null) {
                    // rlAds2 is fetched before missingId moves on and is never null-checked, so it
                    // is optional and may reach the binding as null.
                    val rlAds2: RelativeLayout? = ViewBindings.findChildViewById(root, R.id.rlAds2)
                    missingId = R.id.spinnerCatchUp
                    val spinnerCatchUp: Spinner? = ViewBindings.findChildViewById(root, R.id.spinnerCatchUp)
                    if (spinnerCatchUp != null) {
                        missingId = R.id.spinnerLive
                        val spinnerLive: Spinner? = ViewBindings.findChildViewById(root, R.id.spinnerLive)
                        if (spinnerLive != null) {
                            missingId = R.id.spinnerMovie
                            val spinnerMovie: Spinner? = ViewBindings.findChildViewById(root, R.id.spinnerMovie)
                            if (spinnerMovie != null) {
                                missingId = R.id.spinnerSeries
                                val spinnerSeries: Spinner? = ViewBindings.findChildViewById(root, R.id.spinnerSeries)
                                if (spinnerSeries != null) {
                                    return ActivityPlayerSelectionBinding(
                                        root,
                                        catchupSpinnerView,
                                        includeAppBar,
                                        rlAds,
                                        rlAds2,
                                        spinnerCatchUp,
                                        spinnerLive,
                                        spinnerMovie,
                                        spinnerSeries
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // A required view is missing: report which ID.
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }
}
