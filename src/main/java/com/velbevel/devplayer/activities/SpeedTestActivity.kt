/*
 * Speed-test screen: setupViews starts a SpeedTestTask, sets up the app bar, and hands the start
 * button to StartTestClickListener together with the binding. calculateGaugeAngle maps a speed to
 * a gauge needle angle with a piecewise-linear scale that gives more degrees to low speeds.
 */
package com.velbevel.devplayer.activities

import android.view.animation.RotateAnimation
import c5.SpeedTestTask
import mediadev.mediaxtream.R
import s3.SpeedTestBinding
import common.ButtonFocusListener
import t3.BaseActivity2
import t3.StartTestClickListener

class SpeedTestActivity : BaseActivity2<SpeedTestBinding>(SpeedTestBindingInflater) {

    private var needleAnimation: RotateAnimation? = null
    private var downloadSpeed = 0f
    private var uploadSpeed = 0f
    private var speedTestTask: SpeedTestTask? = null
    /**
     * Cleared again in setupViews, so each setup starts with an empty set.
     */
    var seenAddresses = hashSetOf<String>()


    override fun initListeners() {

    }

    override fun observeViewModel() {
    }

    override fun setupViews() {
        seenAddresses = hashSetOf()
        // The task starts as soon as the views are set up, before the test button is pressed.
        speedTestTask = SpeedTestTask().apply { start() }
        binding.includeAppBar.apply {
            titleTv.text = getString(R.string.speed_test)
            backButton.setOnClickListener {
                onBackPressed()
            }
        }

        binding.testButton.apply {
            this.onFocusChangeListener = ButtonFocusListener(this, this@SpeedTestActivity, false)
        }

        // The listener receives 0, the binding and this activity.
        binding.testButton.setOnClickListener(StartTestClickListener(0, binding, this))

        // Only one ad container is passed because this layout's binding has no second one.
        loadAds(binding.rlAds, null)
    }

    companion object {
        // Maps a speed value to the needle angle of the gauge; above 100 the needle stays at the
        // end, 240.
        @JvmStatic
        fun calculateGaugeAngle(speed: Double): Int {
            // The segments meet at 1→30, 10→90, 30→150, 50→180 and 100→240, so the angle is
            // continuous; e.g. 20 gives (20−10)×3+90 = 120. toInt truncates, and a negative speed
            // gives a negative angle.
            return when {
                speed <= 1.0 -> (speed * 30).toInt()
                speed <= 10.0 -> (speed * 6).toInt() + 30
                speed <= 30.0 -> ((speed - 10) * 3).toInt() + 90
                speed <= 50.0 -> ((speed - 30) * 1.5).toInt() + 150
                speed <= 100.0 -> ((speed - 50) * 1.2).toInt() + 180
                else -> 240
            }
        }
    }

}
