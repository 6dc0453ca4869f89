/*
 * Lists recording or download files in a RecyclerView, with search and a list or grid layout.
 * initData takes the mode from the intent action, sets the title and search watcher, and loads
 * only when storage permission is present. Otherwise onRequestPermissionsResult starts the load
 * once PermissionUtils reports success. loadRecordings shows progress, observes
 * AppViewModel.fileList through RecordingObserver and asks the view model to load. updateList
 * builds a RecordingAdapter from recordings and keeps it in the adapter field, which the search
 * watcher and clearSearch filter.
 */
package com.velbevel.devplayer.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.viewmodels.AppViewModel
import g5.RecordingAdapter
import w3.PreferenceStore as AppPrefs
import mediadev.mediaxtream.R
import s3.ActivityRecordingBinding
import s4.PermissionUtils
import s4.ViewHelper
import t3.ActionClickListener
import t3.ActivityResultHandler
import t3.BaseRecordingActivity
import t3.ButtonClickListener
import t3.HeaderClickListener
import t3.RecordingActionListener
import t3.RecordingObserver
import t3.RecordingSearchListener
import t3.RecordingToggleListener
import y4.ViewUtils

class RecordingActivity : BaseRecordingActivity<ActivityRecordingBinding>(RecordingBindingFactory) {

    // =====================================================
    // DATA
    // =====================================================

    var recordings: ArrayList<FileModel>? = null
    /**
     * Holds the same instance as the RecyclerView's adapter after updateList; while it is null,
     * search and clearSearch filter nothing. updateList reads recordings, and a null or empty
     * value shows the no-data view.
     */
    var adapter: RecordingAdapter? = null

    // Recording or Downloads mode
    var recordingType: String = "Recording"

    // =====================================================
    // VIEWMODEL
    // =====================================================

    private val viewModel by viewModels<AppViewModel>()

    // =====================================================
    // PERMISSION LAUNCHER
    // =====================================================

    val permissionLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(1, this))

    // =====================================================
    // UI SETUP
    // =====================================================

    override fun initViews() {
        binding.includeAppBar.apply {
            ivGridViewType.setOnClickListener(HeaderClickListener(8, this@RecordingActivity))
            ivListViewType.setOnClickListener(RecordingSearchListener(this@RecordingActivity, 0))
            ivBack.setOnClickListener(ActionClickListener(6, this@RecordingActivity))
            ivMenu.setOnClickListener(RecordingActionListener(this@RecordingActivity, 1))
            ivSort.setOnClickListener(ButtonClickListener(8, this@RecordingActivity))
            ivSearch.setOnClickListener(RecordingToggleListener(this, 0))
            ivClearSearch.setOnClickListener(RecordingSearchListener(this@RecordingActivity, 1))
        }
    }

    // =====================================================
    // DATA LOAD
    // =====================================================

    override fun initData() {

        // A missing intent action falls back to Recording. Only the exact value Downloads changes
        // the title, and the value goes unchanged to viewModel.loadRecordings.
        recordingType = intent.action ?: "Recording"

        setupSearch()

        binding.includeAppBar.apply {

            tvTitle.text = getString(
                if (recordingType == "Downloads")
                    R.string.download
                else
                    R.string.recording
            )

            // A View keeps one click listener, so whichever of this and the initViews assignment
            // to ivBack runs last stays in effect.
            ivBack.setOnClickListener(RecordingActionListener(this@RecordingActivity, 0))

        }

        // Hidden first so the progress bar does not stay up when the permission check returns
        // early; loadRecordings shows it again.
        ViewUtils.setHidden(binding.includeProgressBar.llProgressBar, true)

        if (!PermissionUtils.hasStoragePermission(this)) return

        loadRecordings()
    }

    // =====================================================
    // LOAD RECORDINGS (MVVM)
    // =====================================================

    fun loadRecordings() {

        ViewUtils.setVisible(binding.includeProgressBar.llProgressBar, true)

        // The observer is attached before the load is requested below.
        ViewUtils.observe(viewModel.fileList, this, RecordingObserver(this, 1))

        viewModel.loadRecordings(recordingType)
    }

    // =====================================================
    // SEARCH FUNCTION
    // =====================================================

    fun clearSearch() {

        binding.includeAppBar.apply {

            llTitle.visibility = View.VISIBLE

            llSearch.visibility = View.GONE

            // Filters with an empty query before the field is cleared. The setText call below also
            // fires the watcher from setupSearch, which filters with an empty string a second
            // time.
            adapter?.let { currentAdapter ->
                RecordingAdapter.RecordingAdapterFilter(currentAdapter).filter("")
            }

            etSearch.setText("")
        }
    }

    // =====================================================
    // VIEW TYPE AND SEARCH SETUP
    // =====================================================

    fun setupSearch() {

        binding.includeAppBar.apply {

            llToolbar.visibility = View.VISIBLE

            // Missing preferences count as list mode. The icon shown depends on the mode: list
            // mode shows ivListViewType, and grid mode shows ivGridViewType.
            val isGrid = AppPrefs.preferences
                ?.getBoolean("videodetailviewtype", false) ?: false

            if (!isGrid) {

                ivListViewType.visibility = View.VISIBLE
                ivGridViewType.visibility = View.GONE

            } else {

                ivListViewType.visibility = View.GONE
                ivGridViewType.visibility = View.VISIBLE
            }

            // Search watcher

            etSearch.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun afterTextChanged(s: Editable) = Unit

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    // A new RecordingAdapterFilter wraps the current adapter on every change, so
                    // filtering follows whichever adapter updateList created last. Before that,
                    // adapter is null and keystrokes do nothing.
                    adapter?.let {

                        RecordingAdapter.RecordingAdapterFilter(it).filter(s.toString())

                    }

                }

            })
        }
    }

    override fun initListeners() {
        // Nothing to set up here.
    }

    // =====================================================
    // RECYCLER VIEW INIT FOR RECORDING ACTIVITY
    // =====================================================
    fun updateList() {
        // ============================
        // Check list
        // ============================
        binding.apply {
            // On null or empty recordings this returns before touching the RecyclerView, so any
            // adapter and layout manager set earlier stay in place.
            if (recordings.isNullOrEmpty()) {
                showContent(false)
                return
            }
            showContent(true)
        }
        // ============================
        // Layout type
        // ============================
        binding.apply {

            val isGrid = AppPrefs.preferences
                ?.getBoolean("videodetailviewtype", false) ?: false
            recyclerView.apply {


                if (!isGrid) {
                    layoutManager =
                        LinearLayoutManager(this@RecordingActivity)
                } else {

                    // Columns are the screen width in dp divided by 180, truncated, plus one.
                    // Example: 1080 px at density 2.75 is about 392.7 dp, 392.7 / 180 = 2.18,
                    // which truncates to 2, giving 3 columns. 1920 px at density 2 gives 960 / 180
                    // = 5.33, so 6 columns.
                    val columnWidth = 180

                    val displayMetrics = resources.displayMetrics
                    val numberOfColumns =
                        (displayMetrics.widthPixels / displayMetrics.density / columnWidth).toInt() + 1

                    layoutManager =
                        GridLayoutManager(this@RecordingActivity, numberOfColumns)
                }

                itemAnimator = DefaultItemAnimator()

                // Inside recyclerView.apply, the bare adapter is the RecyclerView's property; also
                // copies the same instance into the activity field used by search. recordings is
                // non-null here because the empty case returned above.
                adapter = RecordingAdapter(
                    this@RecordingActivity,
                    recordings!!,
                    "video"
                ).also { this@RecordingActivity.adapter = it }
            }
        }

    }

    fun showContent(show: Boolean) {
        binding.apply {
            // The progress bar is hidden in both cases. When show is true the list is displayed
            // and the no-data view hidden, and when it is false the reverse.
            ViewUtils.setHidden(includeProgressBar.llProgressBar, true)
            ViewUtils.setVisible(recyclerView, show)
            ViewUtils.setHidden(includeNoDataFoundView.llNoData, show)
            if (!show) ViewHelper.noInternetError(
                this@RecordingActivity,
                includeNoDataFoundView.ivNoData
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // loadRecordings runs only when handlePermissionResult, which also receives
        // permissionLauncher, returns true.
        if (PermissionUtils.handlePermissionResult(
                requestCode,
                permissions,
                grantResults,
                this,
                permissionLauncher
            )
        ) {
            loadRecordings()
        }
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onResume() {
        super.onResume()
        // Ads are set up again on every resume, with both ad containers.
        initAds(binding.rlAds, binding.rlAds2)
    }

}
