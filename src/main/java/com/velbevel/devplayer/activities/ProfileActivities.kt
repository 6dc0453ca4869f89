package com.velbevel.devplayer.activities

import android.content.Intent
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.Profiles
import common.AppToast
import extensions.hide
import mediadev.mediaxtream.R
import s3.ActivityProfileBinding
import t3.BaseActivity

/** The profile form: name, type, URL, username and password, all required. Extra "type" picks the type. */
open class AddProfileActivity : BaseActivity<ActivityProfileBinding>(ActivityProfileBinding::inflate) {
    /** The profile being edited; null adds one. */
    protected open val profile: MultiUserDBModel? get() = null

    override fun setupViews() = with(binding) {
        setupLayout()
        appBar.titleView.setText(if (profile == null) R.string.add_profile else R.string.edit_profile)
        appBar.actionButton.hide(true)
        appBar.backButton.setOnClickListener { finish() }
        val p = profile
        (if ((p?.type ?: intent.getStringExtra("type")) == Profiles.M3U) rbM3u else rbXtream).isChecked = true
        if (p != null) {
            etName.setText(p.name)
            etUrl.setText(p.url)
            etUsername.setText(p.username)
            etPassword.setText(p.password)
        }
        btnSave.setOnClickListener { save() }
    }

    private fun save() = with(binding) {
        val fields = listOf(etName, etUrl, etUsername, etPassword)
        val empty = fields.firstOrNull { it.text.isBlank() }
        if (empty != null) {
            empty.requestFocus()
            return AppToast.makeText(3000, 3, this@AddProfileActivity, getString(R.string.fill_every_field)).show()
        }
        val type = if (rbM3u.isChecked) Profiles.M3U else Profiles.XTREAM
        Profiles.save(MultiUserDBModel(profile?.id, etName.text.trim().toString(), type, etUrl.text.trim().toString(),
            etUsername.text.trim().toString(), etPassword.text.toString()))
        saved()
    }

    /** Opens a fresh profile list, whether the form came from the list or from the welcome screen. */
    protected open fun saved() {
        startActivity(Intent(this, MultiUserActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }
}

/** Edits the profile in the "model" extra and returns RESULT_OK to the list. */
class EditProfileActivity : AddProfileActivity() {
    override val profile: MultiUserDBModel? get() = intent.getParcelableExtra("model")

    override fun saved() {
        setResult(RESULT_OK)
        finish()
    }
}
