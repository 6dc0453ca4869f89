/*
 * Guards the parental control settings behind a PIN lock dialog and, where preferences allow, a
 * fingerprint prompt. Once unlocked, it shows tabs for movies, series, optionally live TV, and an
 * update page. parentalControlDataBase is created in setupViews and read in setupAppBar, so
 * setupViews has to run first or the lateinit access throws. Confirming the dialog builds the
 * tabs, and cancelling goes through onBackPressed.
 */
package com.velbevel.devplayer.activities

import android.app.Dialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import mediadev.mediaxtream.R
import s3.ActivityParentalControlBinding
import s4.DeviceUtils
import s4.DialogUtils
import t3.BaseLockActivity
import t3.FingerprintCallback
import u3.ViewPagerAdapter
import w3.ParentalControlDataBase
import w3.PreferenceStore
import y3.ContentType
import y3.UpdateFragment
import z3.ConfirmationCallback

class ParentalControlActivity : BaseLockActivity<ActivityParentalControlBinding>(
    ActivityParentalControlBinding::inflate
) {
    /**
     * This changes only inside the preference check in setupAppBar; otherwise it stays false.
     */
    private var fingerprintAvailable = false
    lateinit var parentalControlDataBase: ParentalControlDataBase
    /**
     * Holds the dialog returned by showLockDialog.
     */
    var lockDialog : Dialog? = null

    companion object {
        const val defaultIndex = 0
    }

    override fun setupViews() {
        parentalControlDataBase = ParentalControlDataBase()
    }

    override fun observeViewModel() {}

    override fun onBackPressed() {
        // The unlocked state is read from the shared ContentType flag, not from this activity.
        // When it is set, the caller receives RESULT_OK; otherwise the base class handles back.
        if (ContentType.isUnlocked) {
            setResult(RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        setupAds(binding.rlAds, binding.rlAds2)
    }

    override fun setupAppBar() {
        binding.includeAppBar.apply {
            titleView.text = getString(R.string.parental_control)

            backButton.setOnClickListener {
                // Routed through onBackPressed so the app bar back also applies the unlocked
                // check.
                onBackPressed()
            }
        }
        val password = parentalControlDataBase.password
        // Show the lock dialog and manage the lock state
        lockDialog = DialogUtils.showLockDialog(
            activity = this,
            dataBase = parentalControlDataBase,
            password = password,
            confirmationCallback = object : ConfirmationCallback {
                override fun onConfirm() {
                    setupTabs()
                }

                override fun onCancel() {
                    onBackPressed()
                }
            }
        )

        // Check if fingerprint authentication is enabled in preferences and supported on the device
        if ((PreferenceStore.getPreferences
                ?.getBoolean("parentalFingerprintLock", true) ?: true) &&
            (PreferenceStore.getPreferences
                ?.getBoolean("lockLol", true) ?: true) &&
            !DeviceUtils.isTablet(this)
        ) {
            // This is reached only when both preference flags are true and the device is not a
            // tablet. Missing preferences count as true. The prompt appears only if
            // canAuthenticate reports BIOMETRIC_SUCCESS.
            fingerprintAvailable = BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

            val executor = ContextCompat.getMainExecutor(this)
            // The prompt and its callback are built even when no biometric is available;
            // authenticate is called only when one is.
            val biometricPrompt = BiometricPrompt(this, executor, FingerprintCallback(this))
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.scan_your_fingerprint))
                .setSubtitle(getString(R.string.fingerprint_unlock))
                .setNegativeButtonText(getString(R.string.use_pin))
                .build()

            if (fingerprintAvailable) {
                biometricPrompt.authenticate(promptInfo)
            }
        }
    }

    fun setupTabs() {

        val adapter = ViewPagerAdapter(supportFragmentManager)
        // The tab order is fixed: movies, series, live when allowed, then update.
        adapter.addFragment(ContentType.fromKey("movie"), getString(R.string.movies))
        adapter.addFragment(ContentType.fromKey("series"), getString(R.string.series))

        // Live TV is left out only when hideLiveTv is explicitly true; with missing preferences it
        // is shown.
        if (PreferenceStore.getPreferences?.getBoolean("hideLiveTv", false) != true) {
            adapter.addFragment(ContentType.fromKey("live"), getString(R.string.live))
        }

        val updateFragment = UpdateFragment()
        adapter.addFragment(updateFragment, getString(R.string.update))

        binding.viewPager.adapter = adapter
        // setupWithViewPager takes the tab titles from the adapter's pages, so it is called after
        // all fragments are added.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }
}
