/*
 * Shows three buttons, and each one passes a fixed package name to openOrInstallApp from the base
 * class. The two ad containers are set up again every time the screen resumes.
 */
package com.velbevel.devplayer.activities

import mediadev.mediaxtream.R
import s3.ActivityOtherAppBinding
import t3.BaseAdsActivity

class OtherAppActivity : BaseAdsActivity<ActivityOtherAppBinding>(ActivityOtherAppBinding::inflate) {

    companion object {
        const val defaultIndex = 0
    }

    override fun setupViews() {
        with(binding) {

            tvInstallMediaPlayer.setOnClickListener {
                openOrInstallApp(mediaPlayerPackage)
            }

            tvInstallDiary.setOnClickListener {
                openOrInstallApp(diaryPackage)
            }

            tvInstallXtreamPlayer.setOnClickListener {
                openOrInstallApp(zeusTvPackage)
            }
        }
    }


    override fun observeViewModel() {

    }

    /**
     * Property initializers run at construction, so these names are set before any click listener
     * can fire.
     */
    private val zeusTvPackage = "com.example.zeustvmax"
    private val mediaPlayerPackage = "com.example.mediaplayer"
    private val diaryPackage = "com.example.personaldiary"

    override fun onResume() {
        super.onResume()

        // This runs on each resume, not once, so the ads are set up again whenever the screen
        // returns.
        setupAds(binding.rlAds, binding.rlAds2)
    }

    override fun setupAppBar() {
        with(binding.includeAppBar){
            // Back from the app bar only finishes this screen.
            backButton.setOnClickListener {
                finish()
            }
            titleView.text = getString(R.string.other_application)

        }
    }

}
