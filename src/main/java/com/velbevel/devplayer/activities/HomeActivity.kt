package com.velbevel.devplayer.activities

import android.content.Intent
import com.velbevel.devplayer.viewmodels.Profiles
import extensions.hide
import s3.WelcomeBinding
import ui.BaseActivity

/** The welcome screen: log in to a panel, load a playlist URL, or watch local media. */
class HomeActivity : BaseActivity<WelcomeBinding>(WelcomeBindingInflater) {
    override fun setupViews() = with(binding) {
        buttonVpn.hide(true)
        ivBack?.setOnClickListener { onBackPressed() }
        tvLoginWithXtreamCodeApi.setOnClickListener { addProfile(Profiles.XTREAM) }
        tvLoadYourPlaylistUrl.setOnClickListener { addProfile(Profiles.M3U) }
        tvLocalMedia.setOnClickListener {
            startActivity(Intent(this@HomeActivity, RecordingActivity::class.java).setAction("Downloads"))
        }
    }

    private fun addProfile(type: String) =
        startActivity(Intent(this, AddProfileActivity::class.java).putExtra("type", type))
}
