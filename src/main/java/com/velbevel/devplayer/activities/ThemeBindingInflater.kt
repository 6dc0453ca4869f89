/*
 * Inflates the theme layout and builds a ThemeBinding, checking the required views one at a time
 * in a fixed order. missingId holds the ID of the view about to be checked. When a lookup returns
 * null, control drops out of the nesting to the throw, which names exactly that view. Only a
 * layout that contains every required view reaches the return.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import mediadev.mediaxtream.R
import s3.IncludeAppBarBinding
import s3.ThemeBinding

object ThemeBindingInflater : (LayoutInflater) -> ThemeBinding {

    override fun invoke(inflater: LayoutInflater): ThemeBinding {
        // The view is inflated with no parent and attachToRoot false, so the root comes back
        // detached and whoever uses the binding must attach it.
        val view = inflater.inflate(R.layout.activity_theme, null, false)
        // the ad group is looked up but not kept in the binding
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.adGroup)
        // missingId is set before each lookup. For example, if radioTheme3 is absent, missingId
        // still holds R.id.radioTheme3 when control drops out, and the message reports that view's
        // resource name.
        var missingId = R.id.includeAppBar
        val appBarView: View? = ViewBindings.findChildViewById(view, R.id.includeAppBar)
        if (appBarView != null) {
            val includeAppBar = IncludeAppBarBinding.bind(appBarView)
            missingId = R.id.radioGroup
            val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.radioGroup)
            if (radioGroup != null) {
                missingId = R.id.radioTheme1
                val radioTheme1 = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioTheme1)
                if (radioTheme1 != null) {
                    missingId = R.id.radioTheme2
                    val radioTheme2 = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioTheme2)
                    if (radioTheme2 != null) {
                        missingId = R.id.radioTheme3
                        val radioTheme3 = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioTheme3)
                        if (radioTheme3 != null) {
                            missingId = R.id.radioTheme4
                            val radioTheme4 = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioTheme4)
                            if (radioTheme4 != null) {
                                missingId = R.id.radioTheme5
                                val radioTheme5 = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioTheme5)
                                if (radioTheme5 != null) {
                                    missingId = R.id.rlAds
                                    val rlAds = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                                    if (rlAds != null) {
                                        // rlAds2 is optional. It is passed on even when null, so
                                        // anything that uses ThemeBinding must allow for its
                                        // absence.
                                        val rlAds2 = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds2)
                                        return ThemeBinding(
                                            view, includeAppBar, radioGroup, radioTheme1, radioTheme2,
                                            radioTheme3, radioTheme4, radioTheme5, rlAds, rlAds2
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a required lookup returned null. The stored ID is turned
        // into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
