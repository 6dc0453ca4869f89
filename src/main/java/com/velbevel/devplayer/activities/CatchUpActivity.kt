/*
 * A BaseActivity with empty setupViews, configureFromIntent and observeViewModel hooks, so the
 * inflated layout is all it produces. CatchUpInflater walks the required views in order: the app
 * bar, no-data and progress includes, the RecyclerView, and the ad container. It binds each
 * include to its own binding and returns one ActivityCatchUpBinding. The first view that is
 * missing ends the walk with a NullPointerException naming its ID.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BaseActivity
import databinding.ActivityCatchUpBinding
import s3.IncludeAppBarBinding as CatchUpAppBarBinding
import s3.IncludeNoDataFoundBinding
import s3.ProgressBarBinding
import mediadev.mediaxtream.R

class CatchUpActivity : BaseActivity<ActivityCatchUpBinding>(CatchUpActivity.CatchUpInflater::inflate) {
    override fun setupViews() {
    }

    override fun configureFromIntent() {

    }

    override fun observeViewModel() {

    }

    object CatchUpInflater {
        /**
         * id is updated before each lookup, so the error names exactly the view that failed. For
         * example, a layout without recyclerView reports "<package>:id/recyclerView".
         */
        fun inflate(inflater: LayoutInflater): ActivityCatchUpBinding {
            val view = inflater.inflate(R.layout.activity_catch_up, null, false)
            var id = R.id.includeAppBar
            val includeAppBar = ViewBindings.findChildViewById<View>(view, R.id.includeAppBar)
            if (includeAppBar != null) {
                val appBarBinding = CatchUpAppBarBinding.bind(includeAppBar)
                id = R.id.includeNoDataView
                val includeNoDataView = ViewBindings.findChildViewById<View>(view, R.id.includeNoDataView)
                if (includeNoDataView != null) {
                    val noDataBinding = IncludeNoDataFoundBinding.bind(includeNoDataView)
                    id = R.id.includeProgressBar
                    val includeProgressBar = ViewBindings.findChildViewById<View>(view, R.id.includeProgressBar)
                    if (includeProgressBar != null) {
                        val progressBarBinding = ProgressBarBinding.bind(includeProgressBar)
                        id = R.id.recyclerView
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                        if (recyclerView != null) {
                            id = R.id.rlAds
                            val rlAds = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                            if (rlAds != null) {
                                return ActivityCatchUpBinding(
                                    view as RelativeLayout,
                                    appBarBinding,
                                    noDataBinding,
                                    progressBarBinding,
                                    recyclerView,
                                    rlAds
                                )
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
