/*
 * Lists saved user profiles and lets the person log into, edit, delete, add or restore one.
 * Profile data comes from MultiUserViewModel: loadUsers asks it to reload, and the users observer
 * rebuilds the list adapter, which calls back into this activity through MultiUserListener for
 * login, edit and delete. Login results also arrive through view model observers, which open the
 * matching import screen in a cleared task. The first load is triggered from setupAppBar, and each
 * returned edit or confirmed delete requests another.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import mediadev.mediaxtream.R
import s3.ActivityMultiUserBinding
import s4.DeviceUtils
import s4.DialogUtils
import utils.ProgressUtils
import t3.BaseActivity
import u3.UserListAdapter
import w3.PreferenceStore
import z3.ConfirmationCallback
import z3.MultiUserListener

class MultiUserActivity :
    BaseActivity<ActivityMultiUserBinding>(ActivityMultiUserBinding::inflate), MultiUserListener {
    private val viewModel: MultiUserViewModel by viewModels()
    /**
     * Replaced with each list the users observer receives; the adapter is built over this same
     * list.
     */
    var users = arrayListOf<MultiUserDBModel>()
    private var adapter: UserListAdapter? = null

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires. Only a RESULT_OK return reloads
     * the list; a cancelled edit leaves it unchanged.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){ result ->
        if (result.resultCode == RESULT_OK) {
            loadUsers()
        }
    }

    override fun openEditProfile(model: MultiUserDBModel) {
        val intent = Intent(this, EditProfileActivity::class.java)
        intent.putExtra("model", model)
        editLauncher.launch(intent)
    }

    /**
     * Deletion runs only after the person confirms, and cancelling does nothing. The reload is
     * requested right after the delete call.
     */
    override fun confirmDelete(id: String?) {
        DialogUtils.showConfirmDialog(
            this,
            resources.getString(R.string.confirmation),
            resources.getString(R.string.profile_delete_confirmation),
            object : ConfirmationCallback {
                override fun onConfirm() {
                    viewModel.deleteProfile(id)
                    loadUsers()
                }

                override fun onCancel() {}
            }
        )

    }

    override fun setupViews() {
        // Tablets and TVs get a two-column grid and every other device a single list. For example,
        // a phone gives spanCount 1 and so a LinearLayoutManager.
        val spanCount = if (DeviceUtils.isTablet(this) || DeviceUtils.isTv(this)) 2 else 1

        binding.recyclerView.layoutManager =
            if (spanCount == 1) LinearLayoutManager(this) else GridLayoutManager(this, spanCount)

        binding.addUserView.setOnClickListener {
            startActivity(Intent(this, AddProfileActivity::class.java))
        }

        // Leaves for the home screen and finishes this activity, so back from home does not return
        // here.
        binding.includeAppBar.actionButton.setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }

        // The restore option is made visible here regardless of its layout state.
        binding.restoreBackupView.apply {
            visibility = View.VISIBLE

            setOnClickListener {
                openActivity(RestoreActivity::class.java)
            }
        }

    }

    /**
     * Only the exact type string "xtream code m3u" uses the M3U login; any other value, including
     * one with different casing, uses the combined login. The outcome arrives later through the
     * loginSuccess or m3uLogin observers.
     */
    override fun loginUser(model: MultiUserDBModel) {
        if (model.type == "xtream code m3u") {
            viewModel.loginM3U(model, isShortEpg = false, isEditEPG = false)
        } else {
            viewModel.loginCombined(model, isProgressShow = false)
        }
    }

    override fun observeViewModel() {
        // A new adapter is created on every emission instead of updating the old one.
        viewModel.users.observe(this) {
            users = it
            adapter = UserListAdapter(this, this, users)
            binding.recyclerView.adapter = adapter
            if (users.isNotEmpty()) {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            } else {
                // With no profiles the list is hidden and focus moves to the add-profile view, so
                // remote or keyboard navigation starts there.
                binding.emptyView.visibility = View.VISIBLE
                binding.addUserView.apply {
                    requestFocus()
                    requestFocusFromTouch()
                    nextFocusUpId = R.id.ivAdd
                }
                binding.recyclerView.visibility = View.GONE
            }
        }

        viewModel.isProgress.observe(this) { isProgressbarShow ->
            if (isProgressbarShow) {
                ProgressUtils.showProgressbar(this)
            } else {
                ProgressUtils.hideProgressbar()
            }
        }

        viewModel.loginSuccess.observe(this) {
            ProgressUtils.hideProgressbar()
            // The login flag is written before leaving. If editor is null, the safe calls skip the
            // write.
            PreferenceStore.apply {
                editor?.putBoolean("userLogin", true)?.apply()
            }

            // CLEAR_TASK together with NEW_TASK starts the import screen as the only activity in a
            // new task, so back cannot reach this profile list.
            startActivity(
                Intent(this, ImportActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })
            finish()
        }

        viewModel.m3uLogin.observe(this) {
            startActivity(
                Intent(this, ImportM3uActivity::class.java).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never just closes this screen; it shows the exit dialog.
        DialogUtils.showExitDialog(activity = this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Non-tablets rebuild the whole activity on every configuration change, while tablets keep
        // the current instance.
        if (!DeviceUtils.isTablet(this)) {
            recreate()
        }
    }
    override fun onResume() {
        super.onResume()
        if (!DeviceUtils.isTablet(this)) {
            try {
                // Any failure while setting the navigation bar color is printed and ignored, so
                // onResume still completes.
                window?.navigationBarColor = DeviceUtils.getNavBarColor(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setupAppBar() {
        with(binding.includeAppBar) {
            backButton.visibility = View.INVISIBLE
            backButton.isFocusable = false
            titleView.text = getString(R.string.profile)
            actionText.text = getString(R.string.add_user)
            actionButton.visibility = View.VISIBLE
        }
        // The initial profile load is requested here.
        loadUsers()
    }

    fun loadUsers() {
        viewModel.loadData()
    }
}
