/*
 * Shows the installed version and checks for a newer one. initialize starts checkForUpdate, which
 * runs UpdateChecker on an RxJava IO thread and delivers the result on the main thread to
 * UpdateCallback, which is given this activity. showUpdateAvailable posts an UpdateStartListener
 * runnable with the reported version and hides the progress bar shown when the check began. The
 * app bar's title and version labels are refreshed on each resume.
 */
package com.velbevel.devplayer.activities

import android.view.View
import androidx.activity.viewModels
import t3.ActionClickListener
import t3.BackClickListener
import base.BaseActivity2
import t3.ButtonClickListener
import t3.HeaderClickListener
import base.UpdateStartListener
import com.velbevel.databinding.ActivityAppUpdateBinding
import com.velbevel.devplayer.viewmodels.AppUpdateViewModel
import interfaces.UpdateListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mediadev.mediaxtream.R
import common.ButtonFocusListener as FocusScaleListener
import utils.UpdateCallback
import utils.UpdateChecker
import utils.VersionText

class AppUpdateActivity :
    BaseActivity2<ActivityAppUpdateBinding>(ActivityAppUpdateBinding::inflate),
    UpdateListener {

    private val viewModel: AppUpdateViewModel by viewModels()
    private var updateStarted = false

    override fun setupViews() {
        // -------------------------
        // AppBar
        // -------------------------
        binding.includeAppBar.tvTitle.text = getString(R.string.check_update)
        binding.includeAppBar.ivBack.setOnClickListener(ActionClickListener(2, this))
        // A view holds one click listener, so this call replaces the ActionClickListener set on
        // the line before, and only BackClickListener(3, this) handles back taps.
        binding.includeAppBar.ivBack.setOnClickListener(BackClickListener(3, this))

        // -------------------------
        // Bottom buttons
        // -------------------------
        val buttons = binding.includeButton

        buttons.btnNegative.text = getString(R.string.back)
        buttons.btnPositive.text = getString(R.string.check_update)

        buttons.btnPositive.setOnClickListener(ButtonClickListener(3, this))

        buttons.btnNegative.setOnClickListener(HeaderClickListener(3, this))

        // -------------------------
        // Focus animation
        // -------------------------
        buttons.btnPositive.onFocusChangeListener =
            FocusScaleListener(buttons.btnPositive, this, false)

        buttons.btnNegative.onFocusChangeListener =
            FocusScaleListener(buttons.btnNegative, this, false)

        // -------------------------
        // Show current version
        // -------------------------
        runOnUiThread(UpdateStartListener(this, false, "1.5"))
    }

    override fun observeViewModel() {

    }

    override fun initialize() {
        checkForUpdate()
    }

    fun checkForUpdate() {
        binding.progressBar.visibility = View.VISIBLE // show loader

        val checker = UpdateChecker()

        val observer = UpdateCallback(this@AppUpdateActivity)

        // fromCallable calls checker once per subscription, subscribeOn moves that call to the IO
        // pool, and observeOn delivers its result or error to observer on the main thread.
        Observable.fromCallable(checker).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)

    }

    override fun showUpdateAvailable(
        version: String,
        updateAvailable: Boolean
    ) {
        runOnUiThread(UpdateStartListener(this@AppUpdateActivity, updateAvailable, version))

        // This is the only place the loader shown in checkForUpdate is hidden.
        binding.progressBar.visibility = View.GONE // hide loader
    }

    override fun onResume() {
        super.onResume()
        with(binding) {
            // Update the app bar texts
            includeAppBar.tvCurrentTitle?.text = VersionText.title()
            includeAppBar.tvCurrentVersion?.text = VersionText.version()

            loadAds(rlAds, rlAds2)
        }
    }
}
