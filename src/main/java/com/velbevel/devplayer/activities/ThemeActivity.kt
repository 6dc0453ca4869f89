/*
 * Shows the theme picker. It sets the app bar title, checks the radio button that matches the
 * stored "themes" preference, then attaches the group's change listener, a focus listener on each
 * of the five buttons, and the ads. The binding comes from ThemeBindingInflater, so the group and
 * all five buttons are non-null by the time this runs.
 */
package com.velbevel.devplayer.activities

import mediadev.mediaxtream.R
import s3.ThemeBinding
import s4.FocusScaleListener
import t3.ActionClickListener
import t3.BaseActivity2
import t3.ThemeCheckListener
import w3.PreferenceStore
import y4.ViewUtils

class ThemeActivity : BaseActivity2<ThemeBinding>(ThemeBindingInflater) {

    override fun setupViews()
    {
        binding.includeAppBar.tvTitle.text = getString(R.string.app_themes)
        binding.includeAppBar.ivBack.setOnClickListener(ActionClickListener(7, this))

        // A missing preferences object and a missing key both give 4. Any value outside 2 to 5,
        // for example 1 or 7, checks radioTheme1.
        when (PreferenceStore.preferences?.getInt("themes", 4) ?: 4) {
            2 -> binding.radioTheme2.isChecked = true
            3 -> binding.radioTheme3.isChecked = true
            4 -> binding.radioTheme4.isChecked = true
            5 -> binding.radioTheme5.isChecked = true
            else -> binding.radioTheme1.isChecked = true
        }

        // The listener is attached after the initial check, so restoring the saved choice does not
        // fire it.
        binding.radioGroup.setOnCheckedChangeListener(ThemeCheckListener(this))

        //handle selection animation
        binding.radioTheme1.onFocusChangeListener =
            FocusScaleListener(binding.radioTheme1, 1.09f, null)
        binding.radioTheme2.onFocusChangeListener =
            FocusScaleListener(binding.radioTheme2, 1.09f, null)
        binding.radioTheme3.onFocusChangeListener =
            FocusScaleListener(binding.radioTheme3, 1.09f, null)
        binding.radioTheme4.onFocusChangeListener =
            FocusScaleListener(binding.radioTheme4, 1.09f, null)
        binding.radioTheme5.onFocusChangeListener =
            FocusScaleListener(binding.radioTheme5, 1.09f, null)

        loadAds(binding.rlAds, binding.rlAds2)

        ViewUtils.focusable(binding.radioTheme5, true)
    }

    override fun setupData() {}

    override fun setupObservers() {}
}
