/*
 * Shows the detail screen for one stream passed in as the "model" intent extra: poster, title,
 * plot, a backdrop slider, an optional YouTube trailer and, on non-mobile devices, related titles.
 * onCreate wires LiveData observers on MovieSeriesViewModel first, then asks the view model to
 * load data, so each result flows back through an observer that updates the views. Clicks from
 * many views are routed through the single onClick, which either calls the view model or opens
 * another screen or dialog. The trailer is set up only after the movie detail arrives, and the
 * YouTube player it creates is kept in a field and reused.
 */
package com.velbevel.devplayer.activities

import adapters.BackdropAdapter
import adapters.MovieAdapter

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import databinding.ActivityMovieNewDetailBinding

import download.DownloadHelper

import extensions.hide
import extensions.observeOnce
import extensions.show

import helpers.AppHelper
import helpers.DialogManager

import javax.inject.Inject

import mediadev.mediaxtream.R

import w3.PreferenceStore

import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher

import transformers.BackdropPageTransformer

import t3.BaseSimpleActivity as BaseActivity
import ui.RecordingObserver

import s4.DeviceUtils
import utils.DownloadUtils
import s4.PermissionUtils
import s4.ActivityHelper as ThemeUtils
import common.AppToast as Toaster

/**
 * Acts as its own click listener, so every clickable view in the layout shares one dispatcher
 * keyed by view id.
 */
class MovieDetailActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: ActivityMovieNewDetailBinding

    val viewModel by viewModels<MovieSeriesViewModel>()
    var categoryId: String? = null
    var streamModel: StreamDataModel? = null
    /**
     * Passed unchanged to hide() on both info layouts, and flipped by the layoutInfo click.
     */
    var isInfoVisible: Boolean = true

    // For Favourite
    var isFavourite: Boolean = false

    /**
     * Shared with BackdropAdapter by reference, so clearing or adding here changes what the slider
     * shows; loadMovieDetails fills it with at most the stream icon.
     */
    var backdropList = ArrayList<String>()

    @Inject
    lateinit var appHelper: AppHelper
    @Inject
    var dialogManager = DialogManager()
    @Inject
    var downloadHelper = DownloadHelper()
    /**
     * Read from the "type" extra (default "movie"); it picks where categoryId comes from and is
     * passed to the related-titles query.
     */
    var contentType = ""

    companion object {
        /**
         * Starting pager position handed to autoScrollBackdrop after the first backdrop loads.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * The window feature and fullscreen flags are set before super.onCreate and setContentView,
     * because Android rejects feature requests once content has been added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Cutout mode only exists from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setupWindow()
        binding = ActivityMovieNewDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.includeTopDetails?.layoutRoot?.background = ThemeUtils.getBackground(this@MovieDetailActivity)

        contentType = intent.extras?.getString("type") ?: "movie"

        streamModel = intent.extras?.getParcelable("model")

        // Back presses just finish the screen; the back icons reach this callback through
        // onBackPressedDispatcher.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // Fires after a download click stores the stream model in downloadData, which turns that
        // click into the download dialog.
        viewModel.downloadData.observe(this) { data ->
            data?.let {
                downloadHelper.showDownloadDialog(this@MovieDetailActivity, it, binding.root)
            }
        }
        // The spinner is hidden whatever the result; a null or empty list shows the no-results
        // text instead of the list.
        viewModel.relatedMovies.observe(this) { movies ->
            binding.progressBarRelatedVideos?.hide(true)
            if (!movies.isNullOrEmpty()) {
                binding.layoutRelatedVideos?.show(true)
                binding.recyclerView?.apply {
                    setHasFixedSize(true)
                    adapter = MovieAdapter(this@MovieDetailActivity, movies)
                }
            } else {
                binding.tvNoRelatedMoviesFound?.show(true)
            }
        }
        // setupTrailer runs on every emission, even a null detail, so the trailer area is decided
        // only after loading ends.
        viewModel.movieDetail.observe(this) { detail ->
            binding.includeInfo.progressBarDetailsLoading.hide(true)
            detail?.let { binding.tvMovieDescription.text = it.plot ?: "" }
            setupTrailer()
        }
        // Only a non-null status changes anything. The flag and the icon follow it: filled for a
        // favourite, the outline otherwise.
        viewModel.favouriteStatus.observe(this) {
            it?.let {
                isFavourite = it
                binding.includeInfo.ivFavouriteHeart?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MovieDetailActivity,
                        if (it) R.drawable.ic_favouritefill else R.drawable.ic_favourite
                    )
                )
            }
        }

        // Without a model the screen finishes, but the rest of onCreate still runs, so the calls
        // below use null-safe access on streamModel.
        streamModel?.let { it ->
            binding.tvName.setText(it.name)
            binding.includeAppBar?.tvTitle?.setText(it.name)
            try {
                val movieImage = it.streamIcon
                binding.ivPoster?.let { view ->
                    if (movieImage?.isNotEmpty() == true) {
                        Picasso.get().load(movieImage).into(view)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Starts the detail request; its result arrives in the movieDetail observer above.
            viewModel.loadMovieDetail(it)
        } ?: finish()

        // Only "-3" survives from the extra: for example, an extra of "12" with type "movie" is
        // replaced by the model's categoryId, and a missing extra becomes "-1" and is replaced the
        // same way.
        categoryId = intent.getStringExtra("category_id") ?: "-1"
        // "-3" keeps the id from the intent; playlists use the playlist id, everything else the category id
        categoryId = when {
            categoryId == "-3" -> {
                categoryId
            }
            contentType == "playlist" -> {
                streamModel?.playlistId
            }
            else -> {
                streamModel?.categoryId
            }
        }

        // Must run after categoryId is resolved, because it passes categoryId to the
        // related-titles request.
        loadMovieDetails()
        setInfoVisible(isInfoVisible = true)
        binding.btnTrailer?.setOnClickListener(this)
        binding.tvPlayList?.setOnClickListener(this)
        binding.tvPlay?.setOnClickListener(this)
        binding.includeTopDetails?.ivBackdrop?.setOnClickListener(this)
        binding.includeTopDetails?.ivMainBack?.setOnClickListener(this)

        binding.ivMainBack?.setOnClickListener(this)
        binding.includeAppBar?.ivMainBack?.setOnClickListener(this)
        binding.includeInfo.ivFavouriteHeart?.setOnClickListener(this)
        binding.includeFavPlaylistTrailerLayout?.run {
            btnWatchTrailer?.setOnClickListener(this@MovieDetailActivity)
            layoutFavourite.setOnClickListener(this@MovieDetailActivity)
            layoutDownload.setOnClickListener(this@MovieDetailActivity)
            tvDownload.setOnClickListener(this@MovieDetailActivity)
            layoutPlaylist.setOnClickListener(this@MovieDetailActivity)
            tvPlayList.setOnClickListener(this@MovieDetailActivity)

            // The download entry is shown only when DownloadUtils reports downloads as enabled,
            // while the playlist entry is hidden even though it has a listener.
            layoutDownload.show(DownloadUtils.isDownloadEnabled())
            layoutPlaylist.hide(true)
        }
        binding.includeTopDetails?.layoutRoot?.background = ThemeUtils.getBackground(this@MovieDetailActivity)
    }

    /**
     * Resets the screen to its loading state and fires the related-titles and favourite requests,
     * whose answers come back through the observers set up in onCreate.
     */
    fun loadMovieDetails() {
        // requested focus
        binding.includeTopDetails?.ivMainBack?.isFocusable = true
        binding.includeTopDetails?.ivMainBack?.requestFocus()
        binding.includeTopDetails?.tvTitle?.text = streamModel?.name ?: ""
        binding.includeInfo.progressBarDetailsLoading.show(true)
        binding.btnTrailer?.hide(true)
        setInfoVisible(true)
        // Only non-mobile devices load related titles (up to 15); on mobile this step just moves
        // focus to the play button.
        if (!DeviceUtils.isMobileDevice(this@MovieDetailActivity)) {
            binding.ivMainBack?.isFocusable = true
            binding.ivMainBack?.requestFocus()
            binding.ivMainBack?.requestFocusFromTouch()
            binding.progressBarRelatedVideos?.show(true)
            binding.recyclerView?.isNestedScrollingEnabled = false
            binding.recyclerView?.setHasFixedSize(false)
            viewModel.loadRelatedMovies(categoryId, contentType, "movie", 15)
        } else {
            binding.tvPlay?.requestFocus()
        }

        // Rebuilt from scratch each call so repeated loads do not stack duplicate backdrops; the
        // slider is built only when there is a non-empty icon.
        backdropList.clear()
        streamModel?.let { model ->
            if (!model.streamIcon.isNullOrEmpty()) {
                backdropList.add(streamModel?.streamIcon!!)
                setupBackdropSlider()
            }
        }

        // The answer arrives in the favouriteStatus observer, which sets isFavourite and the heart
        // icon.
        viewModel.checkFavourite(streamModel)
    }

    /**
     * A var named isInfoVisible already generates a JVM setter setInfoVisible(boolean); the rename
     * avoids a clash with that signature.
     */
    @JvmName("applyInfoVisible")
    fun setInfoVisible(isInfoVisible: Boolean) {
        binding.llMovieDetails?.let {
            it.hide(isInfoVisible)
        }

        binding.includeInfo.infoLayout.hide(isInfoVisible)
        // Stored so the layoutInfo click can flip from the current state.
        this.isInfoVisible = isInfoVisible
    }

    /**
     * Dispatches on view id; ids not listed here do nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvPlay, R.id.layoutPlay, R.id.ivPlay -> {
                streamModel?.let {
                    // The one-shot observer is registered before checkRecording so it catches that
                    // check's result; a null streamId is sent as an empty string.
                    viewModel.recordingStatus.observeOnce(this, RecordingObserver(this, 0))
                    viewModel.checkRecording(it.streamId ?: "")
                }
            }

            R.id.btnTrailer, R.id.layoutWatchTrailer -> {
                // Uses plain let, so it runs even when streamModel is null; the trailer is then
                // null and the no-trailer branch runs.
                streamModel?.youtubeTrailer.let { trailerUrl ->
                    if (trailerUrl?.isNotEmpty() == true) {
                        startActivity(
                            Intent(
                                this,
                                YouTubePlayerActivity::class.java
                            ).putExtra("youtube_trailer", trailerUrl)
                        )
                    } else {
                        getString(R.string.no_trailer_error).let {
                            if (it.isNotEmpty()) {
                                Toaster.make(3000, 3, this, it).show()
                            }
                        }
                    }
                }
            }

            R.id.layoutInfo -> {
                // Flips the stored flag and reapplies it, so repeated taps alternate the info
                // layouts.
                isInfoVisible = !isInfoVisible
                setInfoVisible(isInfoVisible = isInfoVisible)
            }

            R.id.ivBack, R.id.ivMainBack -> {
                onBackPressedDispatcher.onBackPressed()
            }

            // For Favourite
            R.id.layoutFavourite, R.id.ivFavouriteHeart -> {
                // Sends the current flag; the new state comes back through favouriteStatus, which
                // updates isFavourite and the icon.
                viewModel.updateFavourite(isFavourite, streamModel)
            }

            R.id.layoutDownload, R.id.tvDownload -> streamModel?.let {
                // The callback ignores its argument and posts the stream model (the outer it) to
                // downloadData, which the observer in onCreate turns into the download dialog.
                downloadHelper.download(this, it) { _ -> viewModel.downloadData.value = it }
            }

            R.id.layoutPlaylist, R.id.tvPlayList -> {
                streamModel?.let { dialogManager.showPlaylistDialog(this, it, null, null) }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the activity on each configuration change delivered here, so onCreate runs
        // again and rereads the intent extras.
        recreate()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this, null)
    }

    /**
     * Each time the screen resumes, focus is placed again: on non-mobile devices the trailer
     * button gets focus and both ad containers are removed from layout, while on mobile the play
     * button gets focus.
     */
    override fun onResume() {
        super.onResume()

        if (!DeviceUtils.isMobileDevice(this@MovieDetailActivity)) {
            binding.includeFavPlaylistTrailerLayout?.btnWatchTrailer?.isFocusable = true
            binding.includeFavPlaylistTrailerLayout?.btnWatchTrailer?.requestFocus()
            binding.rlAds?.visibility = View.GONE
            binding.rlAds2?.visibility = View.GONE
        } else {
            binding.tvPlay?.isFocusable = true
            binding.tvPlay?.requestFocus()
        }
    }

    /**
     * Set by the player's onReady; once non-null, setupTrailer loads the trailer into this player
     * instead of initializing the view again.
     */
    var youTubePlayer: YouTubePlayer? = null
    var trailerListener: AbstractYouTubePlayerListener? = null

    /**
     * Advances the pager by one page at most; with one backdrop, position 0 is the last index and
     * only a log line is written, while with three backdrops position 0 moves to page 1.
     */
    fun autoScrollBackdrop(position: Int) {
        try {
            if (backdropList.isEmpty()) {
                return
            }
            if (position == backdropList.size - 1) {
                Log.i("MovieDetailActivity", "$position")
            } else {
                val nextItem = position + 1
                if (nextItem < backdropList.size) {
                    binding.includeTopDetails?.backdropsViewPager?.let {
                        it.setCurrentItem(nextItem, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the first backdrop into ivBackdrop; success shows it and advances the slider from
     * DEFAULT_INDEX, and failure removes the image from layout.
     */
    fun loadBackdrop() {
        try {
            binding.ivBackdrop?.let { ivBackdrop ->
                if (backdropList.isNotEmpty()) {
                    if (backdropList[0].isNotEmpty()) {
                        Picasso.get().load(backdropList[0]).into(ivBackdrop, object : Callback {
                            override fun onSuccess() {
                                ivBackdrop.visibility = View.VISIBLE
                                autoScrollBackdrop(DEFAULT_INDEX)
                            }

                            override fun onError(e: Exception?) {
                                ivBackdrop.visibility = View.GONE
                            }
                        })
                    } else {
                        loadBackdrop()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new adapter is built over the shared backdropList each call, and the indicator is attached
     * only after the adapter is set.
     */
    fun setupBackdropSlider() {
        try {
            binding.includeTopDetails?.backdropsViewPager?.let {
                val transformer = BackdropPageTransformer()
                val adapter = BackdropAdapter(this@MovieDetailActivity, backdropList)
                it.setAdapter(adapter)
                it.setPageTransformer(false, transformer)

                binding.includeTopDetails?.indicator?.attachToPager(it, ViewPagerAttacher())
                it.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Three gates: "lockLol" defaults to true, so only an explicit false blocks;
     * "enableMovieTrailer" must be explicitly true; and the device check must pass. With no
     * SharedPreferences, the first test yields true but the second yields false, so no trailer is
     * shown.
     */
    fun setupTrailer() {
        if (PreferenceStore.sharedPreferences?.getBoolean("lockLol", true) != false &&
            PreferenceStore.sharedPreferences?.getBoolean("enableMovieTrailer", false) == true &&
            DeviceUtils.canPlayTrailer(true)
        ) {
            if (streamModel?.youtubeTrailer?.isNotEmpty() == true) {
                binding.youtubePlayerView?.let { youtubePlayerView ->
                    youtubePlayerView.show(true)
                    binding.includeTopDetails?.ivBackdrop?.run { hide(true) }
                    binding.includeFavPlaylistTrailerLayout?.btnWatchTrailer?.run { show(true) }
                    binding.tvName.show(true)

                    // A player that is already ready just loads the new trailer from 0 seconds.
                    youTubePlayer?.let {
                        it.loadVideo(
                            streamModel?.youtubeTrailer ?: "",
                            0f,
                        )
                    } ?: run {
                        // Registering the view as a lifecycle observer lets the player follow the
                        // activity's lifecycle.
                        lifecycle.addObserver(youtubePlayerView)

                        trailerListener = object : AbstractYouTubePlayerListener() {
                            override fun onReady(youTubePlayer: YouTubePlayer) {
                                this@MovieDetailActivity.youTubePlayer = youTubePlayer
                                // loadVideo starts playback at once, while cueVideo only prepares
                                // the video until the user presses play.
                                if (PreferenceStore.sharedPreferences?.getBoolean("autoPlayMovieTrailer", false) == true) {
                                    youTubePlayer.loadVideo(streamModel?.youtubeTrailer ?: "", 0f)
                                } else {
                                    youTubePlayer.cueVideo(streamModel?.youtubeTrailer ?: "", 0f)
                                }
                            }

                            // On any player error the view is released and hidden, and the static
                            // backdrop comes back.
                            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                                youtubePlayerView.release()
                                binding.includeTopDetails?.ivBackdrop?.show(true)
                                youtubePlayerView.hide(true)
                            }
                        }
                        // Controls are shown only when the "showMovieTrailerControls" preference
                        // is true, giving 1 instead of 0.
                        val options = IFramePlayerOptions.Builder()
                            .controls(if (PreferenceStore.sharedPreferences?.getBoolean("showMovieTrailerControls", false) == true) 1 else 0)
                            .rel(0)
                            .ivLoadPolicy(3)
                            .ccLoadPolicy(1)
                            .build()
                        youtubePlayerView.initialize(trailerListener!!, true, options)
                    }
                }
            } else {
                // No trailer URL: the static backdrop is shown and the player, trailer button and
                // title are hidden, the same as when the gates fail.
                binding.includeTopDetails?.ivBackdrop?.show(true)
                binding.youtubePlayerView?.run {
                    hide(true)
                }
                binding.includeFavPlaylistTrailerLayout?.btnWatchTrailer?.run { hide(true) }
                binding.tvName.hide(true)
            }
        } else {
            binding.includeTopDetails?.ivBackdrop?.show(true)
            binding.youtubePlayerView?.run {
                hide(true)
            }
            binding.includeFavPlaylistTrailerLayout?.btnWatchTrailer?.run { hide(true) }
            binding.tvName.hide(true)
        }
    }
}
