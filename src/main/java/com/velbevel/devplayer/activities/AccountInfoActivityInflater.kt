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
    override fun invoke(varLayoutInflater: LayoutInflater): ActivityAccountInfoBinding
    {
        // The root is passed to the binding as a plain View, with no cast.
        val varView: View = varLayoutInflater.inflate(R.layout.activity_account_info, null, false)
        // adGroup is looked up but never checked or used.
        val vFrameLayout: View? = ViewBindings.findChildViewById(varView, R.id.adGroup)
        val vLinearLayout: View? = ViewBindings.findChildViewById(varView, R.id.includeAppBar)
        // includeAppBar is checked first. If it is absent, the else branch throws naming it.
        if(vLinearLayout != null)
        {
            val vAppBarBinding: AppBarBinding = AppBarBinding.bind(vLinearLayout)
            var vNumber = 0
            // This loop runs at most once. Each failed check sets vNumber to the first missing id
            // and breaks to the single throw below. The message therefore depends on the order of
            // these checks.
            include@ while (true)
            {
                val vLl: View? = ViewBindings.findChildViewById(varView, R.id.includedButton)
                if(vLl != null)
                {
                    val vIncludedButtonBinding: IncludedButtonBinding = IncludedButtonBinding.bind(vLl)
                    // layoutExpiryDate and progressBar are required even though neither reaches
                    // the binding.
                    val vLl_PROFILE: View? = ViewBindings.findChildViewById(varView, R.id.layoutExpiryDate)
                    if(vLl_PROFILE != null)
                    {
                        // profileImage is never checked or used, so its absence is tolerated.
                        val vImageView: ImageView? = ViewBindings.findChildViewById(varView, R.id.profileImage)
                        val vPb: View? = ViewBindings.findChildViewById(varView, R.id.progressBar)
                        if(vPb != null)
                        {
                            // rlAds is required. rlAds2 below is not checked and may reach the
                            // binding as null, and the activity passes both to loadAds.
                            val vMainView: RelativeLayout? = ViewBindings.findChildViewById(varView, R.id.rlAds)
                            if(vMainView != null)
                            {
                                val vAppBarBinding1: RelativeLayout? = ViewBindings.findChildViewById(varView, R.id.rlAds2)
                                val vProgressLayoutBinding2: TextView? = ViewBindings.findChildViewById(varView, R.id.tvAccountStatus)
                                if(vProgressLayoutBinding2 != null)
                                {
                                    val vLayoutBinding3: TextView? = ViewBindings.findChildViewById(varView, R.id.tvActiveConnection)
                                    if(vLayoutBinding3 != null)
                                    {
                                        val vLayoutBinding4: TextView? = ViewBindings.findChildViewById(varView, R.id.tvCreatedAt)
                                        if(vLayoutBinding4 != null)
                                        {
                                            val vIvQrCode: TextView? = ViewBindings.findChildViewById(varView, R.id.tvExpriy)
                                            if(vIvQrCode != null)
                                            {
                                                val vLayoutBinding5: TextView? = ViewBindings.findChildViewById(varView, R.id.tvIsTrail)
                                                if(vLayoutBinding5 != null)
                                                {
                                                    val vLayoutBinding6: TextView? = ViewBindings.findChildViewById(varView, R.id.tvMaxConnection)
                                                    if(vLayoutBinding6 != null)
                                                    {
                                                        val vLayoutBinding1: TextView? = ViewBindings.findChildViewById(varView, R.id.tvUsername)
                                                        if(vLayoutBinding1 != null)
                                                        {
                                                            // The arguments are positional. Swapping two
                                                            // TextViews here silently binds the wrong field,
                                                            // because all of them share a type.
                                                            val vActivityAccountInfoBinding: ActivityAccountInfoBinding = ActivityAccountInfoBinding(
                                                                varView,
                                                                vAppBarBinding,
                                                                vIncludedButtonBinding,
                                                                vMainView,
                                                                vAppBarBinding1, vProgressLayoutBinding2, vLayoutBinding3,
                                                                vLayoutBinding4, vIvQrCode, vLayoutBinding5, vLayoutBinding6,
                                                                vLayoutBinding1)
                                                            return vActivityAccountInfoBinding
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
            // vNumber always holds a real R.id here, since every break sets it first.
            // getResourceName returns the form "package:id/name".
            val vResources: Resources = varView.getResources()
            val vString: String = vResources.getResourceName(vNumber)
            // The message names the missing view, e.g. ending in ":id/tvUsername" when only that
            // lookup failed.
            throw NullPointerException("Missing required view with ID: " + vString)
        }
        else
        {
            var vNumber = R.id.includeAppBar
            val vResources: Resources = varView.getResources()
            val vString: String = vResources.getResourceName(vNumber)
            throw NullPointerException("Missing required view with ID: " + vString)
        }
    }
}
