/*
 * Lists the external players held by ExternalPlayerViewModel and lets the user remove one after
 * confirming. onResume asks the view model to fetch players, and the playerList observer then
 * either shows the add-player view for an empty result or builds a new PlayerAdapter and attaches
 * it to the list. Removal goes through confirmRemovePlayer, which first tells the view model and
 * then edits the adapter's items in place using a DiffUtil pass.
 */
package com.velbevel.devplayer.activities

import adapters.PlayerAdapter
import androidx.activity.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import t3.ActionClickListener
import t3.BackClickListener
import base.BaseActivity
import t3.ButtonClickListener
import t3.ActionClickListener as ViewClickListener
import com.velbevel.databinding.ActivitySelectExternalPlayerBinding
import com.velbevel.devplayer.players.viewmodels.ExternalPlayerViewModel
import extensions.hide
import extensions.show
import z3.ConfirmationCallback
import mediadev.mediaxtream.R
import s4.DialogUtils
import v4.PlayerDiffCallback
import java.util.ArrayList

class AddedExternalPlayerActivity :
    BaseActivity<ActivitySelectExternalPlayerBinding>(ActivitySelectExternalPlayerBinding::inflate),
    PlayerAdapter.Listener {

    private var adapter: PlayerAdapter? = null
    private val viewModel: ExternalPlayerViewModel by viewModels()

    override fun setupViews() {
        with(binding) {
            includeAppBar.tvTitle.text = getString(R.string.external_player)
            // Show the header action button
            includeAppBar.ivAdd.show(true)
            // ViewClickListener is an import alias of ActionClickListener, so the add icon and the
            // action icon below get the same listener type with the same code 1.
            includeAppBar.ivAdd.setOnClickListener(ViewClickListener(1, this@AddedExternalPlayerActivity))

            includeAppBar.ivAction.setOnClickListener(ActionClickListener(1, this@AddedExternalPlayerActivity))

            includeAppBar.ivBack.setOnClickListener(BackClickListener(2, this@AddedExternalPlayerActivity))
            // Add Player button
            addPlayerView.hide(true)
            addPlayerView.setOnClickListener(ButtonClickListener(2, this@AddedExternalPlayerActivity))
        }
    }

    override fun observeViewModel() {
        // Every emission builds a fresh adapter instead of updating the old one, and onResume
        // refetches, so coming back to this screen replaces the adapter whenever a non-empty list
        // arrives.
        viewModel.playerList.observe(this) { players ->
            if (players.isNullOrEmpty()) {
                setLoadingState(false)
            } else {
                // Here true means the list has entries, not that loading is in progress.
                setLoadingState(true)
                adapter = PlayerAdapter(players, this)
                binding.recyclerView.adapter = adapter
            }
        }
    }

    override fun initialize() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Show ads
        loadAds(binding.rlAds, binding.rlAds2)
        viewModel.fetchPlayers()
    }

    override fun confirmRemovePlayer(position: Int, packName: String) {
        DialogUtils.showConfirmation(
            this,
            "",
            getString(R.string.remove_player_confirmation),
            object : ConfirmationCallback {
                override fun onConfirm() {
                    // The view model removal is requested before the adapter is touched and does
                    // not depend on the list edit below, whose failures are only printed.
                    viewModel.removePlayer(packName)

                    adapter?.apply {
                        try {
                            // oldList is the adapter's own items reference, so the clear and
                            // addAll below change the very list the adapter reads.
                            val oldList = items
                            val newList = ArrayList<Any>().apply { addAll(oldList) }

                            // removeAt throws IndexOutOfBoundsException when position is past the
                            // end, and the catch then leaves the adapter untouched. Example: with
                            // 3 items and position 1, newList keeps items 0 and 2.
                            newList.removeAt(position)

                            // Calculate and dispatch the differences using DiffUtil
                            val diffResult = DiffUtil.calculateDiff(
                                PlayerDiffCallback(newList, oldList)
                            )
                            // The notifications are sent while items still holds the old entries,
                            // and the backing list is swapped right after.
                            diffResult.dispatchUpdatesTo(this)

                            // Update the backing list
                            oldList.clear()
                            oldList.addAll(newList)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onCancel() {}
            }
        )
    }

    /**
     * Always hides the progress layout, then gives the same flag to addPlayerView.hide and
     * recyclerView.show, so a non-empty list (true) hides the add-player view and shows the list.
     */
    private fun setLoadingState(isLoading: Boolean) = with(binding) {
        includeProgressBar.progressLayout.hide(true)
        addPlayerView.hide(isLoading)
        recyclerView.show(isLoading)
    }
}
