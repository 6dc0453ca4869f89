/*
 * Builds the account-info view binding. invoke inflates the layout unattached and binds the app
 * bar and the shared button bar through their own binding classes. It then checks each required
 * child in a fixed order before passing them to ActivityAccountInfoBinding. The first required
 * view found missing ends the chain, and its ID is turned into a resource name and thrown in a
 * NullPointerException, so adding or renaming a required view means changing both the layout and
 * this chain.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import mediadev.mediaxtream.R
import s3.ActivityAccountInfoBinding
import s3.IncludeAppBarBinding as AppBarBinding
import s3.IncludedButtonBinding

// Inflates activity_account_info and binds its views; throws if a required view is missing.
object AccountInfoActivityInflater : (LayoutInflater) -> ActivityAccountInfoBinding
{
    // Required, in check order: includeAppBar, includedButton, layoutExpiryDate, progressBar,
    // rlAds, tvAccountStatus, tvActiveConnection, tvCreatedAt, tvExpriy, tvIsTrail,
    // tvMaxConnection, tvUsername; the other lookups have no null check and cannot cause a throw.
    override fun invoke(varLayoutInflater: LayoutInflater): ActivityAccountInfoBinding
    {
        // A null parent with attachToRoot false returns the root unattached, so the caller
        // attaches it.
        val varView: View = varLayoutInflater.inflate(R.layout.activity_account_info, null, false)
        val adGroup: View? = ViewBindings.findChildViewById(varView, R.id.adGroup)
        val appBarView: View? = ViewBindings.findChildViewById(varView, R.id.includeAppBar)
        // A missing app bar skips the lookup chain and throws from the else branch below.
        if(appBarView != null)
        {
            val vAppBarBinding: AppBarBinding = AppBarBinding.bind(appBarView)
            // Every break stores the missing view's ID first, so the initial 0 is never passed to
            // getResourceName.
            var vNumber = 0
            // Runs at most once: each branch returns or breaks, so the loop only gives the failure
            // paths one shared exit.
            include@ while (true)
            {
                val includedButtonView: View? = ViewBindings.findChildViewById(varView, R.id.includedButton)
                if(includedButtonView != null)
                {
                    // The button bar is bound as soon as it is found, before the later checks, so
                    // a missing later view discards this binding along with the app bar one.
                    val vIncludedButtonBinding: IncludedButtonBinding = IncludedButtonBinding.bind(includedButtonView)
                    val layoutExpiryDate: View? = ViewBindings.findChildViewById(varView, R.id.layoutExpiryDate)
                    if(layoutExpiryDate != null)
                    {
                        val profileImage: ImageView? = ViewBindings.findChildViewById(varView, R.id.profileImage)
                        // progressBar must exist, though only its presence is checked before
                        // moving on.
                        val progressBar: View? = ViewBindings.findChildViewById(varView, R.id.progressBar)
                        if(progressBar != null)
                        {
                            val rlAds: RelativeLayout? = ViewBindings.findChildViewById(varView, R.id.rlAds)
                            if(rlAds != null)
                            {
                                // rlAds2 has no null check, so the binding may receive null for
                                // it, while rlAds is guaranteed non-null.
                                val rlAds2: RelativeLayout? = ViewBindings.findChildViewById(varView, R.id.rlAds2)
                                val tvAccountStatus: TextView? = ViewBindings.findChildViewById(varView, R.id.tvAccountStatus)
                                if(tvAccountStatus != null)
                                {
                                    val tvActiveConnection: TextView? = ViewBindings.findChildViewById(varView, R.id.tvActiveConnection)
                                    if(tvActiveConnection != null)
                                    {
                                        val tvCreatedAt: TextView? = ViewBindings.findChildViewById(varView, R.id.tvCreatedAt)
                                        if(tvCreatedAt != null)
                                        {
                                            val tvExpriy: TextView? = ViewBindings.findChildViewById(varView, R.id.tvExpriy)
                                            if(tvExpriy != null)
                                            {
                                                val tvIsTrail: TextView? = ViewBindings.findChildViewById(varView, R.id.tvIsTrail)
                                                if(tvIsTrail != null)
                                                {
                                                    val tvMaxConnection: TextView? = ViewBindings.findChildViewById(varView, R.id.tvMaxConnection)
                                                    if(tvMaxConnection != null)
                                                    {
                                                        val tvUsername: TextView? = ViewBindings.findChildViewById(varView, R.id.tvUsername)
                                                        if(tvUsername != null)
                                                        {
                                                            // Unlike the about screen, the root is passed as a
                                                            // plain View with no cast, so any root type is
                                                            // accepted.
                                                            return ActivityAccountInfoBinding(
                                                                varView,
                                                                vAppBarBinding,
                                                                vIncludedButtonBinding,
                                                                rlAds,
                                                                rlAds2, tvAccountStatus, tvActiveConnection,
                                                                tvCreatedAt, tvExpriy, tvIsTrail, tvMaxConnection,
                                                                tvUsername)
                                                        }
                                                        else
                                                        {
                                                            vNumber = R.id.tvUsername
                                                            break@include
                                                        }
                                                    }
                                                    else
                                                    {
                                                        vNumber = R.id.tvMaxConnection
                                                        break@include
                                                    }
                                                }
                                                else
                                                {
                                                    vNumber = R.id.tvIsTrail
                                                    break@include
                                                }
                                            }
                                            else
                                            {
                                                vNumber = R.id.tvExpriy
                                                break@include
                                            }
                                        }
                                        else
                                        {
                                            vNumber = R.id.tvCreatedAt
                                            break@include
                                        }
                                    }
                                    else
                                    {
                                        vNumber = R.id.tvActiveConnection
                                        break@include
                                    }
                                }
                                else
                                {
                                    vNumber = R.id.tvAccountStatus
                                    break@include
                                }
                            }
                            else
                            {
                                // Example: with rlAds absent, its ID lands here and the break
                                // skips tvAccountStatus onward, so only rlAds is named even if
                                // text views are missing too.
                                vNumber = R.id.rlAds
                                break@include
                            }
                        }
                        else
                        {
                            vNumber = R.id.progressBar
                            break@include
                        }
                    }
                    else
                    {
                        vNumber = R.id.layoutExpiryDate
                        break@include
                    }
                }
                else
                {
                    vNumber = R.id.includedButton
                    break@include
                }
            }
            val vResources: Resources = varView.getResources()
            // getResourceName gives the package:type/entry form of the stored ID, which completes
            // the message text.
            val vString: String = vResources.getResourceName(vNumber)
            throw NullPointerException("Missing required view with ID: " + vString)
        }
        else
        {
            // No other view has been checked yet, so the reported ID on this path is always
            // includeAppBar.
            var vNumber = R.id.includeAppBar
            val vResources: Resources = varView.getResources()
            val vString: String = vResources.getResourceName(vNumber)
            throw NullPointerException("Missing required view with ID: " + vString)
        }
    }
}
