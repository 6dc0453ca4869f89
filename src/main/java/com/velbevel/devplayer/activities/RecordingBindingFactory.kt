/*
 * Builds ActivityRecordingBinding from the activity_recording layout for RecordingActivity. Views
 * are checked in a fixed order, with missingId set to each ID just before its lookup, so the first
 * absent required view is named in the thrown exception. buttonGrant, buttonOk, llAppBar,
 * llPermissionRequired and llSettingPermission must exist but are not kept in the binding. rlAds2
 * is looked up without a check and may be null in the binding.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import mediadev.mediaxtream.R
import s3.ActivityRecordingBinding
import s3.IncludeNoDataFoundBinding
import s3.IncludeProgressBarBinding
import s3.IncludeRecordingAppBarBinding

object RecordingBindingFactory : (LayoutInflater) -> ActivityRecordingBinding {

    override fun invoke(inflater: LayoutInflater): ActivityRecordingBinding {

        val root = inflater.inflate(R.layout.activity_recording, null, false)

        // Optional views that are looked up but not kept in the binding.
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.adGroup)
        ViewBindings.findChildViewById<View>(root, R.id.appBarTopStatus)

        // Example: if every view up to includeProgressBar exists but llAppBar is missing,
        // missingId holds R.id.llAppBar at the throw. getResourceName turns it into that ID's full
        // resource name for the message.
        var missingId = R.id.buttonGrant
        if (ViewBindings.findChildViewById<Button>(root, R.id.buttonGrant) != null) {
            missingId = R.id.buttonOk
            if (ViewBindings.findChildViewById<Button>(root, R.id.buttonOk) != null) {
                missingId = R.id.includeAppBar
                val includeAppBarView: View? = ViewBindings.findChildViewById(root, R.id.includeAppBar)
                if (includeAppBarView != null) {
                    // The included app bar becomes a binding of its own, through which
                    // RecordingActivity reaches its toolbar, search field and buttons.
                    val includeAppBar = IncludeRecordingAppBarBinding.bind(includeAppBarView)
                    missingId = R.id.includeNoDataFoundView
                    val noDataView: View? = ViewBindings.findChildViewById(root, R.id.includeNoDataFoundView)
                    if (noDataView != null) {
                        // The no-data include gets its own binding too, which supplies llNoData
                        // and ivNoData to showContent.
                        val includeNoDataFoundView = IncludeNoDataFoundBinding.bind(noDataView)
                        missingId = R.id.includeProgressBar
                        val progressView: View? = ViewBindings.findChildViewById(root, R.id.includeProgressBar)
                        if (progressView != null) {
                            // The cast expects the include's root to be a LinearLayout; any other
                            // type fails with ClassCastException rather than the missing-view
                            // exception.
                            val progressLayout = progressView as LinearLayout
                            // The same LinearLayout fills both slots, so hiding llProgressBar in
                            // RecordingActivity hides the whole include root.
                            val includeProgressBar = IncludeProgressBarBinding(progressLayout, progressLayout)
                            missingId = R.id.llAppBar
                            if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.llAppBar) != null) {
                                missingId = R.id.llPermissionRequired
                                if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.llPermissionRequired) != null) {
                                    missingId = R.id.llSettingPermission
                                    if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.llSettingPermission)
                                        != null
                                    ) {
                                        missingId = R.id.recyclerView
                                        val recyclerView: RecyclerView? =
                                            ViewBindings.findChildViewById(root, R.id.recyclerView)
                                        if (recyclerView != null) {
                                            missingId = R.id.rlAds
                                            val rlAds: RelativeLayout? =
                                                ViewBindings.findChildViewById(root, R.id.rlAds)
                                            if (rlAds != null) {
                                                // Not null-checked, so the binding may hold null
                                                // here, while rlAds must exist.
                                                val rlAds2: RelativeLayout? =
                                                    ViewBindings.findChildViewById(root, R.id.rlAds2)
                                                return ActivityRecordingBinding(
                                                    root,
                                                    includeAppBar,
                                                    includeNoDataFoundView,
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
