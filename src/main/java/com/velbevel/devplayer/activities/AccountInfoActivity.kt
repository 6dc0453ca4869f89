/*
 * Shows account details kept in preferences and keeps them current. setupClickListeners titles the
 * app bar and labels the shared back and refresh buttons, giving each a click listener and a focus
 * listener. observeViewModel ties the progress overlay to logViewModel.isLoading and reloads the
 * fields whenever isRefreshed emits, and onStartup does the first load. onResume requests ads for
 * both ad containers each time the screen comes back to the foreground.
 */
package com.velbevel.devplayer.activities

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.velbevel.devplayer.viewmodels.LogViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import mediadev.mediaxtream.R
import s3.ActivityAccountInfoBinding
import common.ButtonFocusListener
import s4.DeviceUtils
import utils.ProgressUtils
import t3.BackClickListener
import t3.BaseActivity1
import t3.ButtonClickListener
import t3.HeaderClickListener
import w3.PreferenceStore as AppPrefs

class AccountInfoActivity : BaseActivity1<ActivityAccountInfoBinding>(AccountInfoActivityInflater) {

    private val logViewModel: LogViewModel by viewModels()

    override fun setupClickListeners() = with(binding) {
        appBar.tvTitle.text = getString(R.string.account_info)
        appBar.btnBack.setOnClickListener(BackClickListener(1, this@AccountInfoActivity))

        includedButton.btnRefresh.text = getString(R.string.refresh)
        includedButton.btnBack.text = getString(R.string.back)

        includedButton.btnBack.setOnClickListener(ButtonClickListener(1, this@AccountInfoActivity))
        includedButton.btnRefresh.setOnClickListener(HeaderClickListener(1, this@AccountInfoActivity))

        includedButton.btnRefresh.setOnFocusChangeListener(
            ButtonFocusListener(includedButton.btnRefresh, this@AccountInfoActivity, false)
        )

        includedButton.btnBack.setOnFocusChangeListener(
            ButtonFocusListener(includedButton.btnBack, this@AccountInfoActivity, false)
        )
    }

    override fun observeViewModel() {
        logViewModel.isLoading.observe(this, Observer { isProgressbarShow: Boolean ->
            if (isProgressbarShow) ProgressUtils.showProgress(this) else ProgressUtils.hideProgress()
        })
        // Any emitted value, true or false, triggers a reload, because the observer ignores it.
        logViewModel.isRefreshed.observe(this, Observer { loadAccountInfo() })
    }

    override fun onResume() {
        super.onResume()
        loadAds(binding.rlAds,binding.rlAds2)
    }

    override fun onStartup() {
        loadAccountInfo()
    }

    /**
     * Reads every field fresh from AppPrefs on each call, so a refresh picks up whatever was
     * stored since the last load.
     */
    fun loadAccountInfo() {
        with(binding) {
            // A missing key, a null prefs object and a stored empty string all become "", which
            // the checks below show as the n_a string.
            val userName = AppPrefs.prefs?.getString("username", "") ?: ""
            val accountStatus = AppPrefs.prefs?.getString("status", "") ?: ""
            val activeConnection =
                AppPrefs.prefs?.getString("activeconnection", "") ?: ""
            val maxConnection = AppPrefs.prefs?.getString("MaxConnection", "") ?: ""
            // Unlike the others this defaults to "No", so a missing key shows "No" rather than
            // n_a.
            val isTrail = AppPrefs.prefs?.getString("istrail", "No") ?: "No"
            var createdAt = AppPrefs.prefs?.getString("createdAt", "") ?: ""

            tvUsername.text = if ((userName.length) > 0) userName else getString(R.string.n_a)
            tvAccountStatus.text = if ((accountStatus.length) > 0) accountStatus else getString(R.string.n_a)
            tvActiveConnection.text = if ((activeConnection.length) > 0)activeConnection else getString(R.string.n_a)
            tvMaxConnection.text = if ((maxConnection.length) != 0) maxConnection else getString(R.string.n_a)
            tvIsTrail.text = if ((isTrail.length) > 0) isTrail else getString(R.string.n_a)

            if ((createdAt.length) > 0) {
                // createdAt holds seconds since the epoch
                var createdSeconds = 1
                // A non-numeric value, or one above 2147483647, leaves createdSeconds at 1, one second
                // past the epoch.
                try {
                    createdSeconds = createdAt.toInt()
                } catch (e: NumberFormatException) {
                }

                val simpleDateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
                // The Int is multiplied by a Long, so the product is computed as a Long:
                // 2147483647 seconds gives 2147483647000 ms with no overflow.
                val outputDateStr = simpleDateFormat.format(Date(createdSeconds * 1000.toLong()))
                tvCreatedAt.text = outputDateStr
            } else {
                tvCreatedAt.text = getString(R.string.n_a)
            }

            val deviceId = DeviceUtils.getDeviceId(this@AccountInfoActivity)

            // tvExpriy is filled with the device ID from DeviceUtils, not with any preference
            // value.
            tvExpriy.text = deviceId
        }
    }

    companion object{
        const val defaultValue=0
    }

}
