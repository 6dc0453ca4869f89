/*
 * Splash screen that binds its own layout by hand, optionally asks for a fingerprint, and then
 * routes to the dashboard or the import screen. onCreate reads three preferences to decide whether
 * a biometric prompt is needed, then posts one delayed runnable that either prompts or calls
 * checkDataUpdateAndNavigate directly. That method may clear eight API status flags when the saved
 * date is at least a day away from today and the network is up, then picks the next activity by
 * whether imported data exists and finishes the splash. onDestroy drops the pending runnable so a
 * destroyed splash never navigates.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import mediadev.mediaxtream.R
import s3.SplashBinding
import s4.ActivityHelper
import s4.AppLifecycleHelper
import s4.DeviceUtils
import t3.BaseSimpleActivity
import w3.PreferenceStore
import extensions.hide as gone
import extensions.show as visible

class SplashActivity : BaseSimpleActivity() {

    private lateinit var binding: SplashBinding
    private var fingerprintRequired = false
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window flags are set before super.onCreate and setContentView, so the first frame is
        // already full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // Runs before super.onCreate, ahead of any view inflation.
        ActivityHelper.applySettings(this)
        super.onCreate(savedInstanceState)

        // The layout is bound inline with the same pattern as the binding inflaters: missingId
        // follows each lookup so the throw names the first absent view.
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        var missingId = R.id.companyName
        val companyNameView = ViewBindings.findChildViewById<TextView>(view, R.id.companyName)
        if (companyNameView != null) {
            missingId = R.id.ivAppLogo
            // The logo is only checked for presence; SplashBinding does not keep it.
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.ivAppLogo) != null) {
                missingId = R.id.textDevBy
                val textDevByView = ViewBindings.findChildViewById<TextView>(view, R.id.textDevBy)
                if (textDevByView != null) {
                    missingId = R.id.tvPre
                    val tvPreView = ViewBindings.findChildViewById<TextView>(view, R.id.tvPre)
                    if (tvPreView != null) {
                        // Assumes the layout root is a ConstraintLayout; any other type throws
                        // ClassCastException here.
                        val root = view as ConstraintLayout
                        binding = SplashBinding(root, companyNameView, textDevByView, tvPreView)
                        setContentView(root)
                        _isClearCache = false

                        with(binding) {
                            companyName.visible(true)
                            textDevBy.visible(true)
                            companyName.text = getString(R.string.velbevel)
                            tvPre.gone(true)
                        }

                        // Each read falls back to the same default when sharedPreferences is null,
                        // so lockLol counts as on unless stored false.
                        val isLockByUserChoice =
                            PreferenceStore.sharedPreferences?.getBoolean("lockLol", true) ?: true
                        val isFingerPrintLockEnable =
                            PreferenceStore.sharedPreferences?.getBoolean("appFingerprintLock", false) ?: false
                        val isLogin =
                            PreferenceStore.sharedPreferences?.getBoolean("userLogin", false) ?: false

                        // All three flags must be true; fingerprintRequired is written only here,
                        // and the delayed runnable reads it.
                        if (isLockByUserChoice && isFingerPrintLockEnable && isLogin) {
                            // Fingerprint unlock is only required when biometric authentication is available.
                            fingerprintRequired =
                                BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                        }

                        // Navigation runs once on the main thread, 2000 ms after onCreate; with the
                        // fingerprint lock it waits for a recognised fingerprint, and a cancel closes
                        // the app.
                        handler.postDelayed({
                            if (fingerprintRequired) {
                                // Only success and error are handled; a failed match leaves the
                                // prompt open for another try.
                                BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
                                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = checkDataUpdateAndNavigate()
                                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = finish()
                                }).authenticate(
                                    BiometricPrompt.PromptInfo.Builder()
                                        .setTitle(getString(R.string.scan_your_fingerprint))
                                        .setSubtitle(getString(R.string.fingerprint_unlock))
                                        .setNegativeButtonText(getString(R.string.dialog_cancel))
                                        .build()
                                )
                            } else {
                                checkDataUpdateAndNavigate()
                            }
                        }, 2000)
                        // Returns past the throw below, which is reached only when a required view
                        // was missing.
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Runs on every resume, not only the first; the cache clear defaults to on when the preference
     * is absent.
     */
    override fun onResume() {
        super.onResume()
        AppLifecycleHelper.track(this)
        if (PreferenceStore.sharedPreferences?.getBoolean("isAutoClearCache", true) ?: true) {
            DeviceUtils.clearCache(this, false)
        }
    }

    override fun onDestroy() {
        // A splash destroyed within the two seconds (rotation, back) navigates no more.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Also runs from the biometric success callback on the main executor, so both paths navigate
     * on the main thread.
     */
    fun checkDataUpdateAndNavigate() {
        val isAutoDataUpdateEnable =
            PreferenceStore.sharedPreferences?.getBoolean("autoDataUpdateEnable", true) ?: true

        if (isAutoDataUpdateEnable) {
            // The saved value is expected in yyyy-MM-dd form; a missing or unparseable value makes
            // parse throw, which is caught below and counted as 0 days.
            val saveDateStr = PreferenceStore.sharedPreferences?.getString("date", "") ?: ""

            val dateDiff = try {
                // Today is set to local midnight so it lines up with the parsed date, which is
                // also midnight; a date saved 3 days earlier gives 259,200,000 ms / 86,400,000 =
                // 3.
                val dateToday: Date = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time

                val savedDate: Date =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(saveDateStr)!!

                val differenceInMillis: Long = dateToday.time - savedDate.time
                // abs makes a saved date in the future count the same as one in the past; integer
                // division drops any part of a day.
                abs(differenceInMillis) / (1000 * 60 * 60 * 24)
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }

            // The flags are reset only when at least one whole day has passed and the network
            // check passes; offline they are left as they are.
            if (dateDiff > 0) {
                if (DeviceUtils.isNetworkAvailable(true)) {
                    PreferenceStore.putBoolean("movieCategoryApiStatus", false)
                    PreferenceStore.putBoolean("movieDataApiStatus", false)
                    PreferenceStore.putBoolean("seriesCategoryApiStatus", false)
                    PreferenceStore.putBoolean("seriesDataApiStatus", false)
                    PreferenceStore.putBoolean("backdropApiStatus", false)
                    PreferenceStore.putBoolean("liveCategoryApiStatus", false)
                    PreferenceStore.putBoolean("liveDataApiStatus", false)
                    PreferenceStore.putBoolean("epg_api_status", false)
                }
            }
        }

        // finish after startActivity takes the splash off the back stack, so back from the next
        // screen does not return here.
        if (DeviceUtils.hasImportedData()) {
            startActivity(Intent(this, DashboardActivity::class.java))
        } else {
            startActivity(Intent(this, ImportActivity::class.java))
        }
        finish()
    }

}
