/*
 * Lets the user pick a player for live, movie, series and catch-up playback from one shared list
 * of names. initData registers two external player entries in ExternalPlayerDatabase when they are
 * absent. onResume rebuilds the list from that database, puts two fixed entries in front, binds it
 * to all four spinners, restores each spinner from a stored package name, and attaches a listener
 * per category. Spinner positions are indices into externalPlayers.
 */
package com.velbevel.devplayer.activities

import android.widget.ArrayAdapter
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import mediadev.mediaxtream.R
import s3.ActivityPlayerSelectionBinding
import t3.BasePlayerActivity
import t3.ButtonClickListener
import t3.ButtonClickListener2
import t3.HeaderClickListener
import t3.LivePlayerSpinnerListener
import t3.MoviePlayerSpinnerListener
import t3.PlayerSpinnerListener
import t3.SeriesPlayerSpinnerListener
import w3.ExternalPlayerDatabase
import w3.PreferenceStore
import y4.ViewUtils

class PlayerSelectionActivity :
    BasePlayerActivity<ActivityPlayerSelectionBinding>(PlayerSelectionBindingFactory) {
    var externalPlayerDataBase = ExternalPlayerDatabase()
    /**
     * Rebuilt on every onResume; its index order is the position order of all four spinners.
     */
    var externalPlayers = ArrayList<ExternalPlayerModelClass>()

    // =============================
    // UI SETUP
    // =============================
    override fun initViews() {
        binding.includeAppBar.apply {
            tvTitle.text = getString(R.string.player_selection)
            ivBack.setOnClickListener(ButtonClickListener(7, this@PlayerSelectionActivity))

            ivAction.apply {
                ViewUtils.setVisible(this, true)
                setOnClickListener(HeaderClickListener(7, this@PlayerSelectionActivity))
            }

            ivMenu.setOnClickListener(ButtonClickListener2(6, this@PlayerSelectionActivity))
        }

        // The catch-up player row is hidden for m3u logins
        val loginType = PreferenceStore.preferences?.getString("login_type", "xtream code api")
        // When preferences is null, loginType is null and the catch-up row stays visible, as it
        // does for any value other than the m3u one.
        if (loginType == "xtream code m3u") ViewUtils.setHidden(binding.catchupSpinnerView, true)
    }

    override fun initListeners() {
        // No listeners here
    }

    // =============================
    // DATA FETCH
    // =============================
    override fun onResume() {
        super.onResume()

        // ifEmpty swaps an empty result for a new ArrayList before the two fixed entries are
        // inserted.
        externalPlayers = externalPlayerDataBase.getAllPlayers().ifEmpty { ArrayList() }

        val defaultPlayer = ExternalPlayerModelClass("Default Player", "Default Player")
        val nativePlayer = ExternalPlayerModelClass("Native Player", "Native Player")

        externalPlayers.add(0, defaultPlayer)
        // Both go in at index 0, so Native Player ends up first and Default Player second. With
        // database entries A and B the list is Native, Default, A, B at positions 0 to 3.
        externalPlayers.add(0, nativePlayer)

        val playerNames = externalPlayers.map { it.appName }

        // =============================
        // SPINNER SETUP
        // =============================

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            playerNames
        ).apply {
            setDropDownViewResource(android.R.layout.simple_list_item_1)
        }

        binding.apply {
            // One adapter serves all four spinners, so each offers the same names in the same
            // order.
            spinnerCatchUp.adapter = adapter
            spinnerLive.adapter = adapter
            spinnerMovie.adapter = adapter
            spinnerSeries.adapter = adapter

        }

        // =============================
        // RESTORE SELECTION
        // =============================

        var liveIndex = DEFAULT_POSITION
        var movieIndex = DEFAULT_POSITION
        var seriesIndex = DEFAULT_POSITION
        var catchupIndex = DEFAULT_POSITION

        // Each stored package name falls back to Native Player, which is at position 0. A stored
        // name that matches no entry leaves the index at DEFAULT_POSITION. When several entries
        // share a package name the last one wins, because the loop keeps overwriting.
        externalPlayers.forEachIndexed { index, player ->

            if (player.packageName ==
                PreferenceStore.getString("live_player_package_name", "Native Player")
            ) liveIndex = index

            if (player.packageName ==
                PreferenceStore.getString("Movie_player_package_name", "Native Player")
            ) movieIndex = index

            if (player.packageName ==
                PreferenceStore.getString("series_player_package_name", "Native Player")
            ) seriesIndex = index

            if (player.packageName ==
                PreferenceStore.getString("catchup_player_package_name", "Native Player")
            ) catchupIndex = index
        }

        // A failure here is only printed, and any spinner after the failing call is not given its
        // restored position.
        try {
            binding.spinnerLive.setSelection(liveIndex)
            binding.spinnerMovie.setSelection(movieIndex)
            binding.spinnerSeries.setSelection(seriesIndex)
            binding.spinnerCatchUp.setSelection(catchupIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // =============================
        // SPINNER LISTENERS
        // =============================

        binding.spinnerLive.onItemSelectedListener =
            LivePlayerSpinnerListener(this)

        binding.spinnerMovie.onItemSelectedListener =
            MoviePlayerSpinnerListener(this)

        binding.spinnerSeries.onItemSelectedListener =
            SeriesPlayerSpinnerListener(this)

        binding.spinnerCatchUp.onItemSelectedListener =
            PlayerSpinnerListener(this)
    }

    // =============================
    // ADS
    // =============================
    override fun initData() {
        initAds(
            binding.rlAds,
            binding.rlAds2
        )

        // Save default external players
        if (!externalPlayerDataBase.isPlayerAdded("com.mxtech.videoplayer.ad")) {
            // The package-name check stops repeated runs of initData from adding the same entry
            // twice.
            externalPlayerDataBase.addPlayer("MX Player", "com.mxtech.videoplayer.ad")
        }

        if (!externalPlayerDataBase.isPlayerAdded("org.videolan.vlc")) {
            externalPlayerDataBase.addPlayer("VLC Player", "org.videolan.vlc")
        }
    }

    companion object {
        /**
         * Position 0 holds Native Player once onResume has put the fixed entries in front.
         */
        const val DEFAULT_POSITION = 0
    }
}
