/*
 * Wires up the about screen. setupClickListeners gives the back button and four of the five
 * contact icons a listener built with code 0 and this activity, and sets which icons are shown,
 * while onStartup fills the version label. The binding comes from AboutActivityInflater, and
 * observeViewModel stays empty because nothing here is observed.
 */
package com.velbevel.devplayer.activities

import android.view.View
import mediadev.mediaxtream.R
import s3.ActivityAboutBinding
import t3.ActionClickListener
import t3.BackClickListener
import t3.BaseActivity2
import t3.ButtonClickListener
import t3.ButtonClickListener2
import t3.HeaderClickListener

class AboutActivity : BaseActivity2<ActivityAboutBinding>(AboutActivityInflater) {

    override fun setupClickListeners() = with(binding) {

        appBar.btnBack.setOnClickListener(BackClickListener(0, this@AboutActivity))

        ivGram.visibility = View.GONE
        ivSkype.setOnClickListener(ButtonClickListener(0, this@AboutActivity))
        ivTele.apply {
            setOnClickListener(HeaderClickListener(0, this@AboutActivity))
            // The listener stays attached, but a GONE view takes no touches or focus until it is
            // shown again.
            visibility = View.GONE
        }
        ivWhatsApp.apply {
            setOnClickListener(ButtonClickListener2(0, this@AboutActivity))
            visibility = View.VISIBLE
        }

        ivYoutube.setOnClickListener(ActionClickListener(0, this@AboutActivity))
    }

    override fun observeViewModel() {}

    override fun onStartup() {
        binding.tvAppVersion.text = getString(R.string.version) + "-1.5"
    }

    companion object {
        const val defaultValue = 0
    }
}
