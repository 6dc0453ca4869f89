/*
 * Lists the media players installed on the device, showing a progress bar while the view model
 * scans the package manager. setupViews sets the loading state and starts the scan, and
 * observeViewModel swaps the progress bar for either the list or the no-data layout once
 * playersListItems emits. Each player row reports back through the adapter Listener, which asks
 * for confirmation before adding that player.
 */
package com.velbevel.devplayer.activities

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevel.devplayer.players.viewmodels.ExternalPlayerViewModel
import mediadev.mediaxtream.R
import s3.ShowExternalPlayerBinding
import s4.DialogUtils
import t3.AddPlayerConfirmListener
import t3.BaseActivity
import u3.ExternalPlayerAdapter
import extensions.hide as gone
import extensions.show as visible

class ShowExternalPlayerListActivity : BaseActivity<ShowExternalPlayerBinding>(ShowExternalPlayerBindingInflater),
    ExternalPlayerAdapter.Listener {

    private val viewModel: ExternalPlayerViewModel by viewModels()

    override fun initListeners() {}

    override fun observeViewModel() {
        // Any emission on finish leaves the screen the same way as the back button.
        viewModel.finish.observe(this) { onBackPressed() }
        viewModel.playersListItems.observe(this) {
            // A null list counts as empty, so it shows the no-data layout as well.
            if (it.isNullOrEmpty()) {
                setLoadingState(false)
            } else {
                setLoadingState(true)
                // Each non-empty emission builds a fresh adapter; the activity is passed both as
                // the context and as the row listener.
                binding.recyclerView.adapter =
                    ExternalPlayerAdapter(this@ShowExternalPlayerListActivity, it, this@ShowExternalPlayerListActivity)
            }
        }
    }

    override fun setupViews() {
        with(binding) {
            includeAppBar.titleTv.text = getString(R.string.external_player)
            includeAppBar.backButton.setOnClickListener {
                onBackPressed()
            }
            recyclerView.layoutManager = LinearLayoutManager(this@ShowExternalPlayerListActivity)

            // Before loading only the progress bar is visible; setLoadingState is what hides it
            // once results arrive.
            includeNoDataLayout.llNoData.visibility = View.GONE
            recyclerView.visibility = View.GONE
            includeProgressBar.lltProgressBar.visibility = View.VISIBLE

            // Called after the layout manager is set, so the list is ready when the observer
            // attaches an adapter.
            viewModel.loadExternalPlayers(packageManager)
        }
    }

    override fun onAddPlayerRequested(pkg: String?, name: String?) {
        // The title is empty; pkg and name pass through unchanged, null included, to the listener
        // that runs on confirm.
        DialogUtils.showConfirmDialog(
            this,
            "",
            getString(R.string.are_you_sure_you_want_add_player),
            AddPlayerConfirmListener(this, pkg, name)
        )
    }

    override fun onResume() {
        super.onResume()
        // Ads are reloaded on every resume, not just on the first; rlAds2 may be null when the
        // layout lacks it.
        loadAds(
            binding.rlAds,
            binding.rlAds2
        )
    }

    // Hides the progress bar and shows either the player list or the empty state.
    private fun setLoadingState(hasData: Boolean) {
        // The progress bar is hidden whatever the flag; with hasData false the no-data layout
        // stays and the list is hidden, with true the reverse.
        binding.includeProgressBar.lltProgressBar.gone(true)
        binding.includeNoDataLayout.llNoData.gone(hasData)
        binding.recyclerView.visible(hasData)
    }

}
