/*
 * Runs one screen that either backs up or restores app data, chosen by the launching intent's
 * action in configureFromIntent. setupViews wires the buttons; the browse button opens a system
 * document picker whose result fills selectedUri and selectedBackUpPath. The main button reads the
 * checkboxes into the boolean fields. A backup then starts right away; a restore first calls the
 * view model's askStoragePermission, and only the reloadData observer calls executeBackUpOrRestore
 * after that. The view model's LiveData drive the progress dialog and, after a restore, close the
 * screen with RESULT_OK.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import base.BaseActivity
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import databinding.ActivityBackUpBinding
import databinding.IncludeAppBarBinding
import s3.IncludedButtonBinding
import java.io.File
import mediadev.mediaxtream.R
import s4.DialogUtils
import common.ButtonFocusListener as FocusHighlightListener
import s4.PermissionUtils
import utils.ProgressUtils
import utils.TimeUtils
import common.AppToast as ToastUtils
import utils.ViewUtils

class BackUpActivity : BaseActivity<ActivityBackUpBinding>(BackUpActivity.BackUpInflater::inflate) {

    /**
     * Shared with the observers in observeViewModel; its externalPlayers flag is set in
     * onActionClicked rather than passed to backUpData or restoreData.
     */
    private val viewModel: BackUpViewModel by viewModels()
    /**
     * Stays null unless the document picker returns RESULT_OK with data, so a backup started
     * without browsing passes null to backUpData.
     */
    private var selectedUri: Uri? = null
    /**
     * True by default and when the action is "BackUp"; false only for "restore". It picks the
     * picker intent, the validation in onActionClicked, and the view model call.
     */
    private var isBackUp: Boolean = true
    /**
     * These category flags start as true, but onActionClicked overwrites all of them from the
     * checkboxes before each run.
     */
    private var isRecently: Boolean = true
    private var isFavorites: Boolean = true
    private var isPlaylists: Boolean = true
    private var isSettings: Boolean = true
    private var isAdultCategory: Boolean = true
    private var isUserProfiles: Boolean = true
    /**
     * Filled by configureFromIntent with a default path, then replaced by the picker's result.
     * onActionClicked refuses a restore while it is empty.
     */
    private var selectedBackUpPath: String = ""

    /**
     * Handles the result of the intent built in launchDocumentPicker.
     */
    private val documentPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == DEFAULT_CODE) {
            return@registerForActivityResult
        }

        try {
            if (result?.resultCode == RESULT_OK) {
                val uri: Uri? = result.data?.data
                selectedUri = uri
                // FilePath.getPath turns the content Uri into the string that is shown here and
                // later passed to restoreData.
                selectedBackUpPath = FilePath.getPath(this, uri)

                // From API 30 the path is shown as returned. Below that, everything up to and
                // including "/document/primary:Download/" is cut off. For example,
                // "/document/primary:Download/backup1.dev" shows as "backup1.dev". If the marker
                // is absent, substringAfter returns the whole string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    binding.textTitle.text = selectedBackUpPath
                    binding.tvPath.text = getString(R.string.path_string, selectedBackUpPath)
                } else {
                    binding.textTitle.text = File(selectedBackUpPath.substringAfter("/document/primary:Download/")).path
                    binding.tvPath.text = getString(
                        R.string.path_string,
                        File(selectedBackUpPath.substringAfter("/document/primary:Download/")).path
                    )
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * The back icon and the unfocused button both act like the system back key. The focused
     * button's label is set later by configureFromIntent.
     */
    override fun setupViews() {
        with(binding) {
            includeAppBar.imageViewBackIcon.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            includedButton.btnUnfocused.text = getString(R.string.back)
            includedButton.btnUnfocused.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            includedButton.btnFocused.setOnClickListener { onActionClicked() }

            // focus change
            includedButton.btnUnfocused.onFocusChangeListener = FocusHighlightListener(
                includedButton.btnUnfocused,
                this@BackUpActivity,
                false
            )
            includedButton.btnFocused.onFocusChangeListener =
                FocusHighlightListener(includedButton.btnFocused, this@BackUpActivity, false)
            btnBrowse.onFocusChangeListener =
                FocusHighlightListener(btnBrowse, this@BackUpActivity, false)

            // A backup browses with a create-document picker, a restore with an open-document
            // one.
            btnBrowse.setOnClickListener { launchDocumentPicker() }
        }
    }
    /**
     * Observers are bound to this activity's lifecycle.
     */
    override fun observeViewModel() {
        // Progress is dismissed on every emission. Only a restore whose value is true sets
        // RESULT_OK and finishes; after a backup the screen stays open.
        viewModel.setNavigateBack.observe(this) {
            ProgressUtils.dismissProgress()
            if (!isBackUp && it) {
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
        viewModel.showProgressBar.observe(this) {
            if (it)
                ProgressUtils.showProgress(this)
            else
                ProgressUtils.dismissProgress()
        }
        // Runs the operation on any emission, whatever its value. For a restore this observer is
        // the only path into executeBackUpOrRestore.
        viewModel.reloadData.observe(this) {
            executeBackUpOrRestore()
        }
    }

    /**
     * Only a switch to landscape rebuilds the activity. Any other configuration change is passed
     * to the superclass and nothing more.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recreate()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, which matches the single request made by
        // requestStoragePermission in configureFromIntent.
        if (requestCode == PermissionUtils.STORAGE_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("BackUpActivity", "Permission granted")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty()) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    try {
                        val dialog = DialogUtils.createDialog(this, R.layout.confirmation_dialog)
                        // The dialog can only be closed with its OK or Cancel button.
                        dialog.setCanceledOnTouchOutside(false)
                        val tvDescription =
                            dialog.findViewById<TextView>(R.id.tvDescription)
                        val tvTitle =
                            dialog.findViewById<TextView>(R.id.tvTitle)
                        tvTitle?.text = getString(R.string.permission)
                        tvDescription?.text =
                            getString(R.string.permission_required)
                        val btnOk =
                            dialog.findViewById<Button>(R.id.btn_yes)
                        btnOk.text = getString(R.string.ok)
                        // The "package:" Uri opens the details page of this app in system
                        // settings.
                        btnOk.setOnClickListener {
                            dialog.dismiss()
                            val intent =
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + packageName)
                                )
                            startActivity(intent)
                        }
                        val btnCancel =
                            dialog.findViewById<Button>(R.id.btn_no)
                        btnCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        btnOk.onFocusChangeListener =
                            FocusHighlightListener(
                                btnOk,
                                this,
                                false
                            )
                        btnCancel.onFocusChangeListener =
                            FocusHighlightListener(
                                btnCancel,
                                this,
                                false
                            )
                        // Showing a dialog on a finishing activity can throw a window-token error,
                        // so it is skipped then.
                        if (!isFinishing) {
                            dialog.show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Ads are reloaded on every resume. rlAds2 may be null, because the inflater does not
        // require it.
        loadAds(binding.rlAds, binding.rlAds2)
    }

    /**
     * The action strings are case-sensitive. Any other or missing action keeps the defaults,
     * meaning a backup with unchanged labels and an empty path. The storage permission is
     * requested in every case.
     */
    override fun configureFromIntent() {
        when (intent?.action) {
            "BackUp" -> {
                isBackUp = true
                binding.includedButton.btnFocused.text = getString(R.string.back_up)
                binding.includeAppBar.textTitle.text = getString(R.string.back_up)
                binding.textTitle.text = getString(R.string.back_up)
                selectedBackUpPath = ViewUtils.getBackUpPath()
                // The default path is shown raw, without the path_string format that the picker
                // result uses.
                binding.tvPath.text = selectedBackUpPath
                binding.btnBrowse.visibility = View.VISIBLE
            }

            "restore" -> {
                isBackUp = false
                binding.includedButton.btnFocused.text = getString(R.string.restore)
                binding.includeAppBar.textTitle.text = getString(R.string.restore)
                binding.textTitle.text = getString(R.string.restore)
                binding.btnBrowse.visibility = View.VISIBLE
                selectedBackUpPath = ViewUtils.getRestorePath(null)
                binding.tvPath.text = selectedBackUpPath
            }
        }
        PermissionUtils.requestStoragePermission(this)
    }

    private fun launchDocumentPicker() {
        try {
            // The create picker suggests "backup<timestamp>.dev" as the file name; the open picker
            // lists files of any type. If no app handles the intent, the exception is only
            // printed and nothing else happens.
            val i = Intent(if (isBackUp) Intent.ACTION_CREATE_DOCUMENT else Intent.ACTION_OPEN_DOCUMENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = if (isBackUp) "application/whatever" else "*/*" // The backup's is a fake type.
            i.putExtra(Intent.EXTRA_TITLE, "backup${TimeUtils.getCurrentTimeStamp()}.dev")
            documentPickerLauncher.launch(i)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checkbox states are read again on every click, so changes made after an earlier run count.
     * The user-profile box is looked up by ID because the binding has no field for it.
     */
    private fun onActionClicked() {
        isRecently = binding.checkboxRecentWatch.isChecked
        isFavorites = binding.checkboxFavorite.isChecked
        isPlaylists = binding.checkboxPlaylist.isChecked
        isAdultCategory = binding.checkboxParentalControl.isChecked
        isSettings = binding.checkboxSettings.isChecked
        isUserProfiles = findViewById<CheckBox>(R.id.checkboxUserProfile).isChecked
        viewModel.externalPlayers = binding.checkboxExternalPlayer.isChecked

        if (!isBackUp) {
            // For a restore, an empty path and a missing file produce the same toast.
            if (selectedBackUpPath.isEmpty()) {
                val errorMessage = getString(R.string.please_select_file)
                if (errorMessage.isNotEmpty()) {
                    ToastUtils.makeToast(
                        3000,
                        3,
                        this,
                        errorMessage
                    ).show()
                }
            } else {
                // From API 30 the path is not checked against the file system. Below it,
                // File.exists must succeed before permission is requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    viewModel.askStoragePermission()
                } else {
                    if (!File(selectedBackUpPath).exists()) {
                        val errorMessage = getString(R.string.please_select_file)

                        if (errorMessage.isNotEmpty()) {
                            ToastUtils.makeToast(
                                3000,
                                3,
                                this,
                                errorMessage
                            ).show()

                        }
                    } else {
                        viewModel.askStoragePermission()
                    }
                }
            }
        } else {
            // A backup needs no path check and starts right away.
            executeBackUpOrRestore()
        }
    }

    /**
     * The progress dialog is shown here directly. It closes through the setNavigateBack or
     * showProgressBar observers.
     */
    private fun executeBackUpOrRestore() {
        ProgressUtils.showProgress(this)
        if (isBackUp) {
            // The argument order must match the view model's parameter lists. A backup gets only
            // the Uri, while a restore gets both the path and the Uri.
            viewModel.backUpData(
                isRecently,
                isFavorites,
                isPlaylists,
                isAdultCategory,
                isSettings,
                isUserProfiles,
                selectedUri
            )
        } else {
            viewModel.restoreData(
                isRecently,
                isFavorites,
                isPlaylists,
                isAdultCategory,
                isSettings,
                isUserProfiles,
                selectedBackUpPath,
                selectedUri
            )
        }
    }

    /**
     * Builds ActivityBackUpBinding by hand. Each required view is looked up in a fixed order, and
     * id tracks the one being looked up, so the exception names the first missing view. For
     * example, a layout without checkboxFavorite throws "Missing required view with ID:
     * <package>:id/checkboxFavorite".
     */
    object BackUpInflater {
        fun inflate(inflater: LayoutInflater): ActivityBackUpBinding {
            // Inflated with no parent and not attached, so the activity decides where the root
            // goes.
            val view = inflater.inflate(R.layout.activity_back_up, null, false)
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.adGroup)
            var id = R.id.btnBrowse
            val btnBrowse = ViewBindings.findChildViewById<Button>(view, R.id.btnBrowse)
            if (btnBrowse != null) {
                id = R.id.checkboxExternalPlayer
                val checkboxExternalPlayer =
                    ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxExternalPlayer)
                if (checkboxExternalPlayer != null) {
                    id = R.id.checkboxFavorite
                    val checkboxFavorite = ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxFavorite)
                    if (checkboxFavorite != null) {
                        id = R.id.checkboxParentalControl
                        val checkboxParentalControl =
                            ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxParentalControl)
                        if (checkboxParentalControl != null) {
                            id = R.id.checkboxPlaylist
                            val checkboxPlaylist =
                                ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxPlaylist)
                            if (checkboxPlaylist != null) {
                                id = R.id.checkboxRecentWatch
                                val checkboxRecentWatch =
                                    ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxRecentWatch)
                                if (checkboxRecentWatch != null) {
                                    id = R.id.checkboxSettings
                                    val checkboxSettings =
                                        ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxSettings)
                                    if (checkboxSettings != null) {
                                        id = R.id.checkboxUserProfile
                                        // This checkbox must exist, but it is not passed to the
                                        // binding. onActionClicked reaches it through
                                        // findViewById.
                                        if (ViewBindings.findChildViewById<CheckBox>(view, R.id.checkboxUserProfile) != null) {
                                            id = R.id.includeAppBar
                                            val includeAppBar =
                                                ViewBindings.findChildViewById<View>(view, R.id.includeAppBar)
                                            if (includeAppBar != null) {
                                                val appBarBinding = IncludeAppBarBinding.bind(includeAppBar)
                                                id = R.id.includedButton
                                                val includedButton =
                                                    ViewBindings.findChildViewById<View>(view, R.id.includedButton)
                                                if (includedButton != null) {
                                                    val buttonBinding = IncludedButtonBinding.bind(includedButton)
                                                    id = R.id.rlAds
                                                    val rlAds =
                                                        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds)
                                                    if (rlAds != null) {
                                                        // rlAds2 is the only view taken without a null
                                                        // check, so the binding can hold null for it.
                                                        val rlAds2 =
                                                            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlAds2)
                                                        id = R.id.textTitle
                                                        val textTitle =
                                                            ViewBindings.findChildViewById<TextView>(view, R.id.textTitle)
                                                        if (textTitle != null) {
                                                            id = R.id.tvPath
                                                            val tvPath =
                                                                ViewBindings.findChildViewById<TextView>(view, R.id.tvPath)
                                                            if (tvPath != null) {
                                                                return ActivityBackUpBinding(
                                                                    view, btnBrowse, checkboxExternalPlayer,
                                                                    checkboxFavorite, checkboxParentalControl,
                                                                    checkboxPlaylist, checkboxRecentWatch,
                                                                    checkboxSettings, appBarBinding, buttonBinding,
                                                                    rlAds, rlAds2, textTitle, tvPath
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the full "package:id/name" form of the first ID that was not
            // found.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    companion object {
        /**
         * Equal to RESULT_CANCELED; documentPickerLauncher uses it to ignore dismissed pickers.
         */
        private const val DEFAULT_CODE = 0
    }
}
