/*
 * Builds a radio group of app languages from a fixed array of codes, checks the one stored under
 * the "language" preference, and hands selection changes to LanguageCheckListener together with
 * that same array. Back navigation opens DashboardActivity when fromDashboard is set, and ads are
 * loaded on every resume.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import base.BaseActivity2
import t3.HeaderClickListener
import base.LanguageCheckListener
import com.velbevel.databinding.ActivityAppLanguageBinding
import mediadev.mediaxtream.R
import w3.PreferenceStore
import utils.LanguageUtils
import s4.FocusScaleListener as RadioFocusListener

class AppLanguageActivity :
    BaseActivity2<ActivityAppLanguageBinding>(ActivityAppLanguageBinding::inflate) {

    private var fromDashboard: Boolean = false

    override fun setupViews() {
    }

    override fun observeViewModel() {

    }

    override fun onBackPressed() {
        // When set, back opens DashboardActivity and finishes this screen instead of the default
        // back behaviour.
        if (fromDashboard) {
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        loadAds(binding.rlAds, binding.rlAds2)
    }

    override fun initialize() {
        val languageCodes = arrayOf(
            "en", "ar", "fr", "fi", "de", "el", "it", "pl", "pt", "ro", "es", "sv", "tr"
        )

        // Falls back to "en" both when the key is missing and when preferences itself is null.
        val currentLangCode = PreferenceStore.preferences?.getString("language", "en") ?: "en"

        // Each button's view id equals its index in languageCodes, so "fr" gets id 2, and a
        // checked id can be matched against the array passed to LanguageCheckListener.
        var id = 0

        // Dynamically add radio buttons
        languageCodes.forEach { code ->
            val languageName = LanguageUtils.getLanguageName(code)
            val radioButton = RadioButton(this).apply {
                text = languageName
                this.id = id
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(20, 0, 0, 0)
                }
                setTextColor(ContextCompat.getColor(context, R.color.white))
                setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.radio_selector))
                setPadding(50, 10, 20, 20)
                textSize = 20f
                // If the stored code is not in languageCodes, no button starts checked.
                isChecked = code == currentLangCode
                onFocusChangeListener = RadioFocusListener(this, 1.09f, this@AppLanguageActivity)
            }
            binding.radioGroupLanguage.addView(radioButton)
            id++
        }

        // Listen for checked changes
        binding.radioGroupLanguage.setOnCheckedChangeListener(
            LanguageCheckListener(this, languageCodes))

        binding.includeAppBar.ivBack.setOnClickListener(HeaderClickListener(2, this))

        binding.includeAppBar.tvTitle.text = getString(R.string.app_language)

    }
}
