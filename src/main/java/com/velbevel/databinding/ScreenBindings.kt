package com.velbevel.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import mediadev.mediaxtream.R
import s3.IncludeAppBarBinding
import s3.IncludedButtonBinding
import s3.ProgressBarBinding

class ActivityAppLanguageBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val radioGroupLanguage: RadioGroup,
    val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_app_language, null, false).let {
            ActivityAppLanguageBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                it.requireViewById(R.id.radioGroupLanguage), it.requireViewById(R.id.rlAds), it.findViewById(R.id.rlAds2)
            )
        }
    }
}

class ActivityAppUpdateBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val includeButton: IncludedButtonBinding,
    val progressBar: View, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.activity_app_update, null, false).let {
            ActivityAppUpdateBinding(
                it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                IncludedButtonBinding.bind(it.requireViewById(R.id.includeButton)),
                it.requireViewById(R.id.progressBar), it.requireViewById(R.id.rlAds), it.findViewById(R.id.rlAds2)
            )
        }
    }
}

class ActivitySelectExternalPlayerBinding(
    private val rootView: View, val includeAppBar: IncludeAppBarBinding, val includeProgressBar: ProgressBarBinding,
    val addPlayerView: View, val recyclerView: RecyclerView, val rlAds: RelativeLayout, val rlAds2: RelativeLayout?
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            inflater.inflate(R.layout.activity_select_external_player, null, false).let {
                ActivitySelectExternalPlayerBinding(
                    it, IncludeAppBarBinding.bind(it.requireViewById(R.id.includeAppBar)),
                    ProgressBarBinding.bind(it.requireViewById(R.id.includeProgressBar)),
                    it.requireViewById(R.id.addPlayerView), it.requireViewById(R.id.recyclerView),
                    it.requireViewById(R.id.rlAds), it.findViewById(R.id.rlAds2)
                )
            }
    }
}
