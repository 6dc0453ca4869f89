/*
 * Builds the about screen's view binding. invoke inflates the layout without a parent, binds the
 * app bar through its own binding class, then looks up each required child by ID in a fixed order
 * and hands them to ActivityAboutBinding. The first required view found missing ends the chain,
 * and its resource name goes into a NullPointerException. The layout and this check order must
 * therefore change together.
 */
package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import mediadev.mediaxtream.R
import s3.ActivityAboutBinding
import s3.IncludeAppBarBinding as AppBarBinding

// Inflates activity_about and binds its views; throws if a required view is missing.
object AboutActivityInflater : (LayoutInflater) -> ActivityAboutBinding
{
    // Required views, in check order: includeAppBar, ivAppLogo, ivGram, ivSkype, ivTele,
    // ivWhatsApp, ivYoutube, ll_contact, recyclerView, tvAppName, tvAppVersion; lookups without a
    // null check are optional and never cause a throw.
    override fun invoke(varLayoutInflater: LayoutInflater): ActivityAboutBinding
    {
        // Inflated with a null parent and attachToRoot false, so the view is returned unattached
        // and the caller decides where it goes.
        val varView: View = varLayoutInflater.inflate(R.layout.activity_about, null, false)
        val buttonCheckUpdate: Button? = ViewBindings.findChildViewById(varView, R.id.button_check_update)
        val buttonHelp: Button? = ViewBindings.findChildViewById(varView, R.id.button_help)
        val buttonRate: Button? = ViewBindings.findChildViewById(varView, R.id.button_rate)
        val buttonShare: Button? = ViewBindings.findChildViewById(varView, R.id.button_share)
        // The app bar is checked outside the loop, so its absence takes the else branch that
        // throws directly without entering the lookup chain.
        var includeAppBar: View? = ViewBindings.findChildViewById(varView, R.id.includeAppBar)
        if(includeAppBar != null)
        {
            // The app bar binding is created before the remaining checks, so if a later view is
            // missing this object is built and then discarded with the exception.
            val vAppBarBinding: AppBarBinding = AppBarBinding.bind(includeAppBar)
            // Starts at 0, but every break below first stores the missing view's ID, so the
            // resource lookup after the loop never sees 0.
            var vNumber = 0
            // The loop never repeats: each path either returns the binding or breaks out, which
            // gives all failure branches one shared exit that reports the stored ID.
            include@ while (true)
            {
                val ivAppLogo: View? = ViewBindings.findChildViewById(varView, R.id.ivAppLogo)
                if(ivAppLogo != null)
                {
                    val ivGram: ImageView? = ViewBindings.findChildViewById(varView, R.id.ivGram)
                    if(ivGram != null)
                    {
                        val ivSkype: ImageView? = ViewBindings.findChildViewById(varView, R.id.ivSkype)
                        if(ivSkype != null)
                        {
                            val ivTele: ImageView? = ViewBindings.findChildViewById(varView, R.id.ivTele)
                            if(ivTele != null)
                            {
                                val ivWhatsApp: ImageView? = ViewBindings.findChildViewById(varView, R.id.ivWhatsApp)
                                if(ivWhatsApp != null)
                                {
                                    val ivYoutube: ImageView? = ViewBindings.findChildViewById(varView, R.id.ivYoutube)
                                    if(ivYoutube != null)
                                    {
                                        // ll_contact and recyclerView must both exist; a layout
                                        // lacking either fails here even if every later view is
                                        // present.
                                        val llContact: View? = ViewBindings.findChildViewById(varView, R.id.ll_contact)
                                        if(llContact != null)
                                        {
                                            val vRecyclerView: View? = ViewBindings.findChildViewById(varView, R.id.recyclerView)
                                            if(vRecyclerView != null)
                                            {
                                                val rlLeft: RelativeLayout? = ViewBindings.findChildViewById(varView, R.id.rl_left)
                                                val tvContactNames: TextView? = ViewBindings.findChildViewById(varView, R.id.tv_)
                                                val tvAppName: TextView? = ViewBindings.findChildViewById(varView, R.id.tvAppName)
                                                if(tvAppName != null)
                                                {
                                                    val tvAppVersion: TextView? = ViewBindings.findChildViewById(varView, R.id.tvAppVersion)
                                                    if(tvAppVersion != null)
                                                    {
                                                        val tvContact: TextView? = ViewBindings.findChildViewById(varView, R.id.tv_contact)
                                                        // The root is cast to ScrollView, so a layout whose
                                                        // root is another type fails here with a
                                                        // ClassCastException rather than the missing-view
                                                        // message.
                                                        return ActivityAboutBinding(
                                                            varView as ScrollView, vAppBarBinding, ivGram, ivSkype, ivTele,
                                                            ivWhatsApp, ivYoutube, tvAppVersion)
                                                    }
                                                    else
                                                    {
                                                        vNumber = R.id.tvAppVersion
                                                        break@include
                                                    }
                                                }
                                                else
                                                {
                                                    vNumber = R.id.tvAppName
                                                    break@include
                                                }
                                            }
                                            else
                                            {
                                                vNumber = R.id.recyclerView
                                                break@include
                                            }
                                        }
                                        else
                                        {
                                            vNumber = R.id.ll_contact
                                            break@include
                                        }
                                    }
                                    else
                                    {
                                        vNumber = R.id.ivYoutube
                                        break@include
                                    }
                                }
                                else
                                {
                                    vNumber = R.id.ivWhatsApp
                                    break@include
                                }
                            }
                            else
                            {
                                vNumber = R.id.ivTele
                                break@include
                            }
                        }
                        else
                        {
                            // Example: if ivSkype is absent, its ID is stored here and the break
                            // jumps past the remaining checks, so the message names ivSkype even
                            // if ivTele is also missing.
                            vNumber = R.id.ivSkype
                            break@include
                        }
                    }
                    else
                    {
                        vNumber = R.id.ivGram
                        break@include
                    }
                }
                else
                {
                    vNumber = R.id.ivAppLogo
                    break@include
                }
            }
            val vResources: Resources = varView.getResources()
            // getResourceName turns the stored ID into the package:type/entry form, for example an
            // entry ending in id/ivSkype, which completes the message.
            val vString: String = vResources.getResourceName(vNumber)
            throw NullPointerException("Missing required view with ID: " + vString)
        }
        else
        {
            // Same message as the loop path, but fixed to includeAppBar because nothing else has
            // been checked yet.
            var vNumber = R.id.includeAppBar
            val vResources: Resources = varView.getResources()
            val vString: String = vResources.getResourceName(vNumber)
            throw NullPointerException("Missing required view with ID: " + vString)
        }
    }
}
