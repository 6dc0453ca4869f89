/*
 * Shows the detail screen for one series: its metadata, backdrop pager, optional YouTube trailer,
 * cast strip, a season picker and the episode list for the chosen season. setupViews reads the
 * StreamDataModel from the launching intent, fills the info rows from it, then starts
 * DetailsLoader and TrailerLoader on the view model's scope. The observers in observeViewModel
 * react to the results: seriesInfo copies EpisodeCache.episodes into allEpisodes, derives the
 * sorted season list and picks a starting season, and tmdbInfo fills in only the fields the model
 * still lacks. showSeason filters allEpisodes into seasonEpisodes and rebuilds the list through
 * setupEpisodeList, and the play paths hand seasonEpisodes to PlaybackUtils or to a cast dialog.
 */
package com.velbevel.devplayer.activities

import adapter.EpisodeSeasonAdapter
import adapter.SeasonDialogAdapter
import adapters.BackdropAdapter as ZoomEpisodeAdapter
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cache.EpisodeCache
import castview.CastAdapter
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import databinding.ActivitySeriesDetailBinding
import download.DownloadHelper
import extensions.ClickUtils
import extensions.LogUtils
import y4.ViewUtils
import helpers.DialogManager
import helper.PopUpHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import jobs.DetailsLoader
import jobs.FavouriteToggle
import jobs.ReadRecentWatch
import jobs.TrailerLoader
import kotlinx.coroutines.launch
import listener.DialogDismissListener
import mediadev.mediaxtream.R
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import storage.DatabaseHelper
import w3.PreferenceStore
import transformers.BackdropPageTransformer as AnimationUtils
import ui.ActivityClickListener
import ui.BaseBindingActivity
import ui.CastClickListener
import ui.CastConfirmListener
import ui.EpisodeClickObserver
import ui.InfoCallback
import ui.ListFocusListener
import ui.PlotReadMoreSpan
import s4.ActivityHelper
import common.AppToast as CustomToast
import s4.DeviceUtils
import util.DialogHolder
import s4.DialogUtils
import util.EpisodeGate
import util.PlaybackUtils
import java.util.ArrayList
import java.util.HashSet
import java.util.Random

class SeriesDetailActivity : BaseBindingActivity<ActivitySeriesDetailBinding>(SeriesDetailActivityBindingInflater),
    View.OnClickListener, SeasonDialogAdapter.SeasonInterface, EpisodeSeasonAdapter.EpisodeSeasonInterface {

    /**
     * Mirrors the view model's isFavourite LiveData so the favourite icon and FavouriteToggle both
     * see the last value the observer delivered.
     */
    var isFavourite = false

    /**
     * Every episode of the series, copied from EpisodeCache each time seriesInfo emits;
     * seasonEpisodes holds only the episodes of currentSeason, filtered from it by showSeason.
     */
    val allEpisodes = ArrayList<EpisodeSeasonModel>()
    val seasonEpisodes = ArrayList<EpisodeSeasonModel>()

    /**
     * Series shown on this screen, first taken from the intent extra "model" and later replaced by
     * seriesInfo; the tmdbInfo observer writes missing fields back into this same object.
     */
    var streamModel: StreamDataModel? = null

    /**
     * Image URLs for the backdrop pager, rebuilt by loadBackdrops and also used to pick a banner
     * or a random cast image.
     */
    var backdropUrls: ArrayList<String>? = arrayListOf()

    var backdropAdapter: ZoomEpisodeAdapter? = null

    /**
     * Episode the play buttons start; set from the recent-watch record, or to the first episode of
     * the shown season when still null.
     */
    var currentEpisode: EpisodeSeasonModel? = null

    /**
     * Distinct season numbers in ascending order; index 0 is the default season when no recent
     * watch matches.
     */
    val seasonNumbers = ArrayList<Int>()

    var currentSeason = 0

    /**
     * Kept so the same listener object can be passed to playerView.initialize after it is built in
     * setupTrailer.
     */
    var trailerListener: AbstractYouTubePlayerListener? = null
    /**
     * Set in the listener's onReady; while null, setupTrailer initializes the player view instead
     * of loading a video directly.
     */
    var youTubePlayer: YouTubePlayer? = null

    var episodeListAdapter: EpisodeSeasonAdapter? = null

    var dialogManager = DialogManager()
    var downloadHelper = DownloadHelper()

    val viewModel: MovieSeriesViewModel by viewModels()

    var popUpHelper = PopUpHelper()

    /**
     * The episode list's layout manager depends on orientation, so the list is rebuilt with the
     * span counts for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupEpisodeList()
    }

    override fun setupClickListeners() {
        with(binding) {
            with(includeFavPlaylistTrailerLayout) {
                layoutWatchTrailer.setOnClickListener(this@SeriesDetailActivity)
                layoutPlaylist.setOnClickListener(this@SeriesDetailActivity)
                layoutFavourite.setOnClickListener(this@SeriesDetailActivity)
                layoutTrailerFocus?.setOnClickListener(this@SeriesDetailActivity)
            }

            ClickUtils.setClickListener(tvSeasonTitle, this@SeriesDetailActivity)
            tvSeriesName.setOnClickListener(this@SeriesDetailActivity)
            ivDown.setOnClickListener(this@SeriesDetailActivity)
            ClickUtils.setClickListener(seasonTitleView, this@SeriesDetailActivity)
            layoutBackDrop?.setOnClickListener(this@SeriesDetailActivity)
            ivPlay.setOnClickListener(this@SeriesDetailActivity)
            viewPager.setOnClickListener(this@SeriesDetailActivity)
            ClickUtils.setClickListener(llSeasonFocus, this@SeriesDetailActivity)
            ivMainBack.setOnClickListener(this@SeriesDetailActivity)
            tvCurrentEpisodeName.setOnClickListener(this@SeriesDetailActivity)
            includeFavPlaylistTrailerLayout.layoutPlay.setOnClickListener(this@SeriesDetailActivity)
            ViewUtils.hide(includeFavPlaylistTrailerLayout.layoutExtra, true)
            rlShadow?.background = ActivityHelper.getBackground(this@SeriesDetailActivity)

            // Only TV devices get a themed side shadow; "themes" defaults to 4, and 2, 3 and 4
            // pick their own drawable while any other value uses the first theme's.
            if (DeviceUtils.isTv(this@SeriesDetailActivity)) {
                rlSideShadow?.background =
                    when (PreferenceStore.preferences?.getInt("themes", 4) ?: 4) {
                        2 -> ContextCompat.getDrawable(this@SeriesDetailActivity, R.drawable.theme_two_side_shadow)
                        3 -> ContextCompat.getDrawable(this@SeriesDetailActivity, R.drawable.theme_three_side_shadow)
                        4 -> ContextCompat.getDrawable(this@SeriesDetailActivity, R.drawable.theme_four_side_shadow)
                        else -> ContextCompat.getDrawable(this@SeriesDetailActivity, R.drawable.theme_one_side_shadow)
                    }
            }
            // ivSort is nullable in the binding, so the listener is attached only when the view
            // exists in the inflated layout.
            ivSort?.let {
                ClickUtils.onClick(it) {
                    DialogUtils.showInfoDialog(
                        this@SeriesDetailActivity,
                        "type_EPISODE",
                        InfoCallback(this@SeriesDetailActivity)
                    )
                }
            }

            ivType?.setOnClickListener(ActivityClickListener(7, this@SeriesDetailActivity))
        }
    }

    override fun observeViewModel() {
        with(viewModel) {

            // The shared progress layout follows the loading flag directly: true shows it, false
            // hides it.
            isLoading.observe(this@SeriesDetailActivity) {
                ViewUtils.setVisible(binding.includeProgressBar.llProgressBar, it)
            }

            // Fills in details from the TMDB response only where the series model has nothing yet,
            // so values from the stream provider take priority.
            tmdbInfo.observe(this@SeriesDetailActivity) { info ->
                if (info == null) return@observe

                val castList = info.credits?.castList
                // With a non-empty cast list a horizontal strip is built, for example 12 credits
                // become 12 items; a null or empty list hides the strip.
                if (!castList.isNullOrEmpty()) {
                    binding.castRecyclerView?.let { ViewUtils.setVisible(it, true) }
                    binding.castRecyclerView?.layoutManager =
                        LinearLayoutManager(this@SeriesDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                    val adapter = CastAdapter(
                        this@SeriesDetailActivity,
                        castList,
                        CastClickListener(this@SeriesDetailActivity)
                    )
                    binding.castRecyclerView?.adapter = adapter
                } else {
                    binding.castRecyclerView?.let { ViewUtils.hide(it, true) }
                }

                // The remaining steps need the series model; if none has arrived yet, only the
                // cast strip is updated.
                val series = streamModel ?: return@observe
                val infoLayout = binding.includeInfoLayout

                if (series.releaseDate.isNullOrEmpty() && !info.releaseDate.isNullOrEmpty()) {
                    series.releaseDate = info.releaseDate
                    infoLayout.tvReleaseDate.text = info.releaseDate
                    ViewUtils.setVisible(infoLayout.layoutReleaseDate, true)
                }

                if (series.genre.isNullOrEmpty()) {
                    // Joins genre names with ", " and skips the separator after the last one, so
                    // [Drama, Crime] becomes "Drama, Crime"; a null genre list gives "".
                    val genreString = info.genres?.let { list ->
                        buildString {
                            list.forEachIndexed { index, genre ->
                                append(genre.name)
                                append(if (index == list.size - 1) "" else ", ")
                            }
                        }
                    } ?: ""

                    series.genre = genreString
                    if (genreString.isNotEmpty()) {
                        infoLayout.tvGenre.text = genreString
                        ViewUtils.setVisible(infoLayout.layoutGenre, true)
                    }
                }

                if (series.cast.isNullOrEmpty()) {
                    // Builds the cast line by appending ", " before every name except the first,
                    // e.g. three names give "A, B, C".
                    val stringBuilder = StringBuilder()
                    info.credits?.castList?.let { castItems ->
                        for (castItem in castItems) {
                            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
                            stringBuilder.append(castItem.name)
                        }
                    }
                    val castString = stringBuilder.toString()
                    series.cast = castString
                    infoLayout.tvCast.text = castString
                    ViewUtils.setVisible(infoLayout.layoutCast, true)
                }

                if (series.director.isNullOrEmpty() && !info.director.isNullOrEmpty()) {
                    series.director = info.director
                    infoLayout.tvDirector.text = info.director ?: ""
                    ViewUtils.setVisible(infoLayout.layoutDirector, true)
                }

                // The backdrop path is prefixed with a fixed image-host base and stored on the
                // model; loadBackdrops then rebuilds backdropUrls from backdropPath, so the new
                // URL ends up in the pager list.
                if (series.backdropPath.isNullOrEmpty() && !info.backdrop_path.isNullOrEmpty()) {
                    val backdropUrl = "https://image.tmdb.org/t/p/w500/${info.backdrop_path}"
                    series.backdropPath = backdropUrl
                    backdropUrls?.add(backdropUrl)
                    loadBackdrops()
                }

                // The TMDB overview is used only when the model has neither a plot nor a
                // description.
                if (series.plot.isNullOrEmpty() && series.description.isNullOrEmpty() && !info.overview.isNullOrEmpty()) {
                    series.description = info.overview
                    infoLayout.tvDescription.text = info.overview ?: ""
                    ViewUtils.setVisible(infoLayout.tvDescription, true)
                    ViewUtils.setVisible(infoLayout.layoutDescription, true)
                }

                // Duration is taken from info.duration only for a positive runtime, so a runtime
                // of 0 leaves the row hidden.
                if (series.duration.isNullOrEmpty() && info.runtime != null && info.runtime > 0) {
                    val duration = info.duration
                    series.duration = duration
                    infoLayout.tvDuration.text = duration
                    ViewUtils.setVisible(infoLayout.layoutDuration, true)
                }

                val voteAverage = info.voteAverage
                if (voteAverage != null) {
                    // The rating is applied only if setupViews left the bar empty; the vote on a
                    // 10-point scale is halved first, so 8.4 becomes 4.2 before
                    // DeviceUtils.toRating.
                    if (voteAverage > 0.0 && infoLayout.ratingBar.rating <= 0f) {
                        infoLayout.ratingBar.rating = DeviceUtils.toRating(voteAverage / 2)
                        ViewUtils.setVisible(infoLayout.layoutRating, true)
                    }
                }
            }

            // Runs when the full series info arrives and drives the whole episode section from
            // EpisodeCache rather than from the emitted model.
            seriesInfo.observe(this@SeriesDetailActivity) {
                streamModel = it

                allEpisodes.clear()
                allEpisodes.addAll(EpisodeCache.episodes ?: arrayListOf())

                if (allEpisodes.isNotEmpty()) {
                    ViewUtils.hide(binding.includeProgressBar.llProgressBar, true)

                    // Seasons are collected into a set, merged with any already known, then
                    // sorted; episodes with a null season count as season 0, so seasons 2, 1, 2
                    // and null give [0, 1, 2].
                    val uniqueSeasons = HashSet<Int>()
                    allEpisodes.forEach { episode ->
                        uniqueSeasons.add(episode.seasonNumber ?: 0)
                    }
                    uniqueSeasons.addAll(seasonNumbers)

                    seasonNumbers.clear()
                    seasonNumbers.addAll(uniqueSeasons)
                    seasonNumbers.sort()

                    with(binding) {
                        // The drop-down arrow appears only when there is more than one season to
                        // choose from.
                        ViewUtils.setVisible(ivDown, seasonNumbers.size > 1)
                        val hasSeasons = seasonNumbers.isNotEmpty()
                        ViewUtils.hide(includeProgressBar.llProgressBar, true)

                        ivSort?.let { ViewUtils.setVisible(it, hasSeasons) }
                        ivType?.let { ViewUtils.setVisible(it, hasSeasons) }
                        ViewUtils.setVisible(llSeasonFocus, hasSeasons)
                        ViewUtils.setVisible(tvCurrentEpisodeName, hasSeasons)
                    }

                    // Last watched episode of this series for the current user, if any
                    val recentWatch = readRecentWatch(streamModel?.seriesId)

                    // With a recent watch, the episode whose id equals the stored episodeId
                    // becomes currentEpisode, and its season is used if it is in seasonNumbers;
                    // otherwise the first season is shown.
                    if (recentWatch != null) {
                        if (allEpisodes.isNotEmpty()) {
                            for (model in allEpisodes) {
                                val id = model.id
                                if (id != null && id == recentWatch.episodeId) {
                                    currentEpisode = model
                                    break
                                }
                            }

                            var seasonFound = false
                            for (season in seasonNumbers) {
                                if (season == recentWatch.seasonNumber) {
                                    currentSeason = season
                                    seasonFound = true
                                    break
                                }
                            }

                            // seasonNumbers cannot be empty here because allEpisodes is non-empty,
                            // so index 0 exists; true moves focus to the episode name.
                            showSeason(if (seasonFound) currentSeason else seasonNumbers[0], true)
                            updateEpisodeTitle()
                        }
                    } else {
                        // currentEpisode may still be null at this point; in that case
                        // setupEpisodeList, reached through showSeason, picks the first episode
                        // and sets the title.
                        updateEpisodeTitle()
                        showSeason(seasonNumbers[0], true)
                    }

                    ViewUtils.hide(binding.tvNoDataFound, true)
                } else {
                    // No episodes at all: a toast from the app-wide activity instance and the
                    // no-data text replace the episode section.
                    CustomToast.make(
                        3000,
                        3,
                        AppActivity.getInstance(),
                        AppActivity.getInstance().getString(R.string.no_episode_api_error)
                    ).show()
                    ViewUtils.setVisible(binding.tvNoDataFound, true)
                }
            }

            isFavourite.observe(this@SeriesDetailActivity) { isSeriesFav ->
                this@SeriesDetailActivity.isFavourite = isSeriesFav
                DeviceUtils.setFavouriteIcon(
                    binding.includeFavPlaylistTrailerLayout.favouriteView,
                    this@SeriesDetailActivity.isFavourite
                )
            }
        }
    }

    /**
     * Returns the recent-watch row for this series and the user id stored in preferences ("-1"
     * when none), or null when there is no row or the query throws.
     */
    private fun readRecentWatch(seriesId: String?): StreamDataModel? {
        val databaseHelper = viewModel.repository.databaseHelper
        val userId = PreferenceStore.preferences?.getString("userId", "-1") ?: "-1"
        val query = "SELECT * FROM table_recent_watches WHERE userid=? AND series_id=?"
        var cursor: Cursor? = null
        return try {
            val writableDatabase: SQLiteDatabase? = databaseHelper.writableDatabase
            // The opened database is also stored on the helper before the query runs.
            databaseHelper.database = writableDatabase
            // Arguments are bound as parameters; a null seriesId becomes the string "null" through
            // toString.
            cursor = writableDatabase?.rawQuery(query, arrayOf(userId, seriesId.toString()))
            var model: StreamDataModel? = null
            if (cursor != null && cursor.moveToFirst()) {
                // Every row is converted in turn and each overwrites the previous, so with several
                // matching rows the last one is returned.
                do {
                    model = DatabaseHelper.toStreamModel(cursor)
                } while (cursor.moveToNext())
            }
            model
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log(databaseHelper, e.cause.toString())
            null
        } finally {
            // The cursor is closed on every path, including after an exception, because finally
            // runs before the return value is handed back.
            cursor?.close()
        }
    }

    /**
     * Starts playback of one episode with the current season's episodes as its playlist, offering
     * casting first on non-TV devices with a connected cast session.
     */
    fun playEpisode(episodeItem: EpisodeSeasonModel?) {
        // Playback is refused silently when DeviceUtils does not allow it.
        if (!DeviceUtils.isPlayAllowed()) return

        PreferenceStore.preferences?.getBoolean("isActive", true)
        val isTv = DeviceUtils.isTv(this)
        if (!isTv) {
            try {
                val castSession: CastSession? =
                    CastContext.getSharedInstance()?.sessionManager?.currentCastSession
                if (castSession != null && castSession.isConnected) {
                    // A random backdrop is passed as the cast image; with 3 URLs nextInt(3) picks
                    // index 0, 1 or 2, and an empty list gives "".
                    val backdropPath = when {
                        backdropUrls.isNullOrEmpty() -> ""
                        else -> backdropUrls?.get(Random().nextInt(backdropUrls!!.size))
                    }

                    // The confirm dialog lets the user choose between casting and playing on the
                    // device; CastConfirmListener receives everything either choice needs.
                    DialogUtils.showConfirmDialog(
                        this@SeriesDetailActivity,
                        "",
                        getString(R.string.cast_play_cast_confirmation),
                        CastConfirmListener(
                            this@SeriesDetailActivity,
                            this@SeriesDetailActivity,
                            castSession,
                            episodeItem,
                            backdropPath,
                            seasonEpisodes
                        ),
                        getString(R.string.play_with_cast),
                        getString(R.string.play_online)
                    )
                } else {
                    PlaybackUtils.startEpisode(this@SeriesDetailActivity, episodeItem, seasonEpisodes, streamModel)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("df", "" + e.toString())
                PlaybackUtils.startEpisode(this@SeriesDetailActivity, episodeItem, seasonEpisodes, streamModel)
            }
        } else {
            PlaybackUtils.startEpisode(this@SeriesDetailActivity, episodeItem, seasonEpisodes, streamModel)
        }
    }

    /**
     * Sets up the screen from the intent model, then starts the loaders whose results arrive
     * through the observers.
     */
    override fun setupViews() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        intent?.extras?.getString("type")
        // The model comes from the "model" parcelable extra and can be null; every later use goes
        // through ?. or an early return.
        streamModel = intent.extras?.getParcelable("model")

        binding.tvCurrentEpisodeName.requestFocus()
        with(binding.tvNoDataFound) {
            ViewUtils.hide(this, true)
        }

        // Observers are registered before the loaders are launched below.
        observeViewModel()

        binding.ivMainBack.onFocusChangeListener = ListFocusListener(binding, 0)

        with(binding) {
            ViewUtils.setVisible(includeFavPlaylistTrailerLayout.layoutPlay, true)

            tvSeriesName.text = streamModel?.name ?: ""

            castRecyclerView?.let { ViewUtils.hide(it, true) }

            // Each info row is shown with the model's value or hidden after its text is set to the
            // "n/a" string; any exception stops the remaining rows without crashing the screen.
            try {
                val infoLayout = includeInfoLayout
                loadBackdrops()
                ViewUtils.hide(infoLayout.layoutDuration, true)

                val director = streamModel?.director
                if (!director.isNullOrEmpty()) {
                    ViewUtils.setVisible(infoLayout.layoutDirector, true)
                    infoLayout.tvDirector.text = director
                } else {
                    infoLayout.tvDirector.text = getString(R.string.n_a)
                    ViewUtils.hide(infoLayout.layoutDirector, true)
                }

                val rating = streamModel?.rating ?: ""
                val rating5based = streamModel?.rating5based ?: ""
                // A "rating" value is treated as 10-point and halved, while "rating5based" is used
                // as-is; a value of "0" or "" skips to the next source, and with neither the
                // rating row is hidden.
                if (rating.isNotEmpty() && rating != "0") {
                    if (rating.contains(",")) rating.replace(",", ".")
                    infoLayout.ratingBar.rating = DeviceUtils.parseRating(rating) / 2
                } else if (rating5based.isNotEmpty() && rating5based != "0") {
                    if (rating5based.contains(",")) rating5based.replace(",", ".")
                    infoLayout.ratingBar.rating = DeviceUtils.parseRating(rating5based)
                } else {
                    ViewUtils.hide(infoLayout.layoutRating, true)
                }

                val releaseDate = streamModel?.releaseDate
                if (!releaseDate.isNullOrEmpty()) {
                    ViewUtils.setVisible(infoLayout.layoutReleaseDate, true)
                    infoLayout.tvReleaseDate.text = releaseDate
                } else {
                    infoLayout.tvReleaseDate.text = getString(R.string.n_a)
                    ViewUtils.hide(infoLayout.layoutReleaseDate, true)
                }

                val genre = streamModel?.genre
                if (!genre.isNullOrEmpty()) {
                    ViewUtils.setVisible(infoLayout.layoutGenre, true)
                    infoLayout.tvGenre.text = genre
                } else {
                    infoLayout.tvGenre.text = getString(R.string.n_a)
                    ViewUtils.hide(infoLayout.layoutGenre, true)
                }

                val cast = streamModel?.cast
                if (!cast.isNullOrEmpty()) {
                    ViewUtils.setVisible(infoLayout.layoutCast, true)
                    infoLayout.tvCast.text = cast
                } else {
                    infoLayout.tvCast.text = getString(R.string.n_a)
                    ViewUtils.hide(infoLayout.layoutCast, true)
                }

                // The trailer button and player are set up only when the model carries a YouTube
                // trailer id.
                if (!streamModel?.youtubeTrailer.isNullOrEmpty()) {
                    ViewUtils.setVisible(includeFavPlaylistTrailerLayout.layoutWatchTrailer, true)
                    setupTrailer()
                } else {
                    ViewUtils.hide(includeFavPlaylistTrailerLayout.layoutWatchTrailer, true)
                }

                val plot = streamModel?.plot
                val tvDescription = infoLayout.tvDescription
                if (!plot.isNullOrEmpty()) {
                    ViewUtils.setVisible(infoLayout.layoutDescription, true)

                    // Plots over 260 characters are cut to 260 and followed by "...view more"; the
                    // dots fill indexes 260 to 262, so the link text spans 263 up to 272
                    // exclusive, exactly the nine characters of "view more".
                    if (plot.length > 260) {
                        tvDescription.isFocusable = true
                        val shortDesc = plot.substring(0, 260)
                        val spanTxt = SpannableString("$shortDesc...view more")

                        val clickableSpan = PlotReadMoreSpan(
                            plot,
                            this@SeriesDetailActivity,
                            infoLayout,
                            spanTxt
                        )

                        val typedValue = TypedValue()
                        // The accent color is read from the theme so the link text uses the
                        // theme's accent.
                        theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                        val colorAccent: Int = typedValue.data
                        spanTxt.setSpan(
                            clickableSpan,
                            263,
                            272,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        spanTxt.setSpan(
                            ForegroundColorSpan(colorAccent),
                            263,
                            272,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvDescription.text = spanTxt
                        // LinkMovementMethod is needed for the clickable span to receive taps.
                        tvDescription.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        tvDescription.text = plot
                    }
                } else {
                    tvDescription.text = getString(R.string.n_a)
                    tvDescription.isFocusable = false
                    ViewUtils.hide(tvDescription, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // DetailsLoader runs on the view model's scope, so its work is tied to the view model's
        // lifetime; its results reach this screen through seriesInfo and tmdbInfo.
        viewModel.viewModelScope.launch(block = DetailsLoader(streamModel, viewModel))

        // The season and sort controls start hidden; the seriesInfo observer shows them once there
        // is at least one season.
        ViewUtils.hide(binding.ivSort, true)
        ViewUtils.hide(binding.ivType, true)
        ViewUtils.hide(binding.llSeasonFocus, true)
        ViewUtils.hide(binding.tvCurrentEpisodeName, true)

        // The first backdrop URL, or "" when there is none, is passed to the trailer loader.
        val bannerUrl = when {
            backdropUrls.isNullOrEmpty() -> ""
            else -> {
                backdropUrls?.get(0) ?: ""
            }
        }

        streamModel?.let {
            viewModel.viewModelScope.launch(block = TrailerLoader(it, viewModel, bannerUrl))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared episode cache so a later detail screen does not start from this
        // series' episodes.
        EpisodeCache.episodes = null
    }

    override fun onResume() {
        super.onResume()
        // Back is focused on every resume, which gives TV remotes a known starting point.
        binding.ivMainBack.requestFocus()
        binding.ivMainBack.requestFocusFromTouch()
        loadBannerAds(binding.rlAds, binding.rlAds2)
    }

    /**
     * Writes the play label with season and episode numbers, e.g. season 2 episode 5 gives "<play
     * label> - S2E5"; with no currentEpisode nothing changes.
     */
    fun updateEpisodeTitle() {
        currentEpisode?.let {
            val txt = "${getString(R.string.play)} - S${it.seasonNumber}E${it.episodeNumber}"
            binding.tvCurrentEpisodeName.text = txt
            binding.includeFavPlaylistTrailerLayout.tvPlay?.text = txt
        }
    }

    /**
     * Also called by the season dialog's adapter; it rebuilds seasonEpisodes and the list for the
     * given season.
     */
    override fun showSeason(seasonNumber: Int, isFromSeason: Boolean) {
        currentSeason = seasonNumber
        binding.tvSeasonTitle.text = "${getString(R.string.sessons)} $seasonNumber"

        seasonEpisodes.clear()
        allEpisodes.forEach {
            // Episodes with a null season never match, even when season 0 is requested.
            if (it.seasonNumber != null && it.seasonNumber == seasonNumber) {
                seasonEpisodes.add(it)
            }
        }

        setupEpisodeList()

        // From the initial season choice focus goes to the episode name; otherwise it returns to
        // the season selector.
        if (isFromSeason)
            binding.tvCurrentEpisodeName.requestFocus()
        else {
            binding.llSeasonFocus.requestFocus()
            binding.llSeasonFocus.requestFocusFromTouch()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Any of the season controls opens a full-screen dialog listing seasonNumbers with the
            // current one marked; nothing opens while the list is empty.
            R.id.ivDown, R.id.llSeasonFocus, R.id.seasonTitleView, R.id.tvSeasonTitle -> {
                binding.llSeasonFocus.clearFocus()

                if (seasonNumbers.isNotEmpty()) {
                    val selectedSeason = currentSeason
                    try {
                        val dialog: Dialog = DialogUtils.createDialog(this, R.layout.show_category_dialog)
                        val ivCancel: ImageView =
                            dialog.findViewById(R.id.ivCancel)
                        val recyclerView =
                            dialog.findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerView?.layoutManager =
                            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        // The activity is passed as both context and SeasonInterface, so picking a
                        // season calls back into showSeason.
                        val seasonAdapter =
                            SeasonDialogAdapter(seasonNumbers, selectedSeason, this, this, DialogHolder(dialog))
                        recyclerView?.adapter = seasonAdapter
                        ivCancel.setOnClickListener(DialogDismissListener(dialog, 1))
                        dialog.window?.setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                        )
                        dialog.window?.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    this,
                                    R.color.colorOverlay
                                )
                            )
                        )
                        dialog.show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            R.id.ivMainBack -> onBackPressedDispatcher.onBackPressed()

            // These play controls start currentEpisode directly with PlaybackUtils, without the
            // cast check in playEpisode, and only once a season's episodes are loaded.
            R.id.ivPlay, R.id.layoutBackDrop, R.id.layoutPlay, R.id.tvCurrentEpisodeName, R.id.viewPager -> {
                if (seasonEpisodes.isNotEmpty()) {
                    PlaybackUtils.startEpisode(this, currentEpisode, seasonEpisodes, streamModel)
                }
            }

            R.id.layoutFavourite -> {
                // The toggle gets the mirrored isFavourite value; the new state returns through
                // the isFavourite observer, which updates the icon.
                viewModel.viewModelScope.launch(block = FavouriteToggle(isFavourite, viewModel, streamModel))
            }

            R.id.layoutPlaylist -> streamModel?.let {
                dialogManager.showPlaylistDialog(this@SeriesDetailActivity, it, null, null)
            }

            // A missing trailer id shows a toast; otherwise the id is handed to
            // YouTubePlayerActivity as the "youtube_trailer" extra.
            R.id.layoutWatchTrailer -> {
                val youtubeId = streamModel?.youtubeTrailer
                if (youtubeId.isNullOrEmpty()) {
                    val message = getString(R.string.no_trailer)
                    if (!message.isNullOrEmpty()) {
                        CustomToast.make(3000, 3, this, message).show()
                    }
                } else {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", youtubeId)
                    this.startActivity(intent)
                }
            }
        }
    }

    /**
     * With EpisodeGate enabled the click waits for one episodeState emission handled by
     * EpisodeClickObserver, and ReadRecentWatch is launched with the id as a string; otherwise the
     * episode plays at once.
     */
    override fun onEpisodeClick(view: View, episodeModel: EpisodeSeasonModel) {
        if (EpisodeGate.isEnabled()) {
            ViewUtils.observeOnce(viewModel.episodeState, this, EpisodeClickObserver(view, this, episodeModel))
            viewModel.viewModelScope.launch(block = ReadRecentWatch(viewModel, episodeModel.id.toString()))
        } else playEpisode(episodeModel)
    }

    override fun onDownloadClick(episode: EpisodeSeasonModel?) {
        downloadHelper.startDownload(
            this,
            null,
            episode
        )
    }

    /**
     * Rebuilds backdropUrls from the model: a comma-separated backdropPath is split, e.g. "a,b"
     * with cover c gives [a, b, c], while an empty backdropPath leaves [cover] alone or returns
     * without changes when there is no cover.
     */
    fun loadBackdrops() {
        val streamModel = streamModel ?: return

        when {
            streamModel.backdropPath.isNullOrEmpty() -> {
                when {
                    streamModel.cover.isNullOrEmpty() -> return
                    else -> {
                        backdropUrls = arrayListOf()
                        backdropUrls?.add(streamModel.cover ?: "")
                        setupBackdropPager()
                    }
                }
            }
            else -> {
                // The list is replaced rather than appended to, so URLs added earlier are kept
                // only if they are also in backdropPath.
                backdropUrls =
                    ArrayList(streamModel.backdropPath?.split(",") ?: listOf())

                when {
                    streamModel.cover.isNullOrEmpty() -> {}
                    else -> {
                        // When a cover exists the pager is set up here and again just below.
                        backdropUrls?.add(streamModel.cover ?: "")
                        setupBackdropPager()
                    }
                }

                when {
                    !backdropUrls.isNullOrEmpty() ->
                        setupBackdropPager()
                }
            }
        }
    }

    /**
     * Chooses a layout manager for the device and, if the season has episodes, attaches a new
     * adapter over a copy of seasonEpisodes.
     */
    fun setupEpisodeList() {
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, false)
        if (DeviceUtils.isTv(this)) {
            val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.layoutManager = manager
            binding.recyclerView.isNestedScrollingEnabled = false
            binding.recyclerView.setHasFixedSize(true)
        } else {
            val viewType = PreferenceStore.preferences?.getInt("seriesItemViewType", 1) ?: 1
            val manager: LinearLayoutManager = when (viewType) {
                // View type 2 uses 3 columns in landscape and 2 in portrait, type 3 uses 1 in
                // portrait and 2 in landscape, and any other value a vertical list;
                // GridLayoutManager extends LinearLayoutManager, so all fit the declared type.
                2 -> GridLayoutManager(this, if (DeviceUtils.isLandscape(this)) 3 else 2)
                3 -> GridLayoutManager(this, if (!DeviceUtils.isLandscape(this)) 1 else 2)
                else -> LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
            binding.recyclerView.layoutManager = manager
        }

        if (seasonEpisodes.isNotEmpty()) {
            // The adapter gets its own copy, so a later clear of seasonEpisodes in showSeason does
            // not empty the list it is showing.
            val episodes = ArrayList<EpisodeSeasonModel>()
            episodes.addAll(seasonEpisodes)
            episodeListAdapter = EpisodeSeasonAdapter(episodes, this, backdropUrls, streamModel, popUpHelper, this)
            // A null currentEpisode defaults to the first episode of the shown season, and the
            // title follows.
            if (currentEpisode == null) {
                currentEpisode = episodes[0]
                updateEpisodeTitle()
            }
            binding.recyclerView.adapter = episodeListAdapter
        }

        // Focus moves to the trailer area when that view exists in the layout.
        binding.includeFavPlaylistTrailerLayout.layoutTrailerFocus?.requestFocus()
        binding.includeFavPlaylistTrailerLayout.layoutTrailerFocus?.requestFocusFromTouch()
    }

    /**
     * Attaches the backdrop adapter, page transformer and dot indicator to the pager; with no URLs
     * nothing changes.
     */
    fun setupBackdropPager() {
        try {
            if (!backdropUrls.isNullOrEmpty()) {
                val transformer = AnimationUtils()
                backdropAdapter = ZoomEpisodeAdapter(this, backdropUrls!!)
                binding.viewPager.adapter = backdropAdapter
                binding.viewPager.setPageTransformer(false, transformer)
                binding.indicator.attachToPager(binding.viewPager, ViewPagerAttacher())
                binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        val lastPosition = backdropUrls!!.size - 1
                        binding.viewPager.apply {
                            setCurrentItem(lastPosition, false)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the embedded trailer only when "lockLol" is true, "enableSeriesTrailer" is true,
     * DeviceUtils allows trailers and a trailer id exists; otherwise the backdrop is shown and the
     * player and trailer focus are hidden.
     */
    fun setupTrailer() {
        val lockLol = PreferenceStore.preferences?.getBoolean("lockLol", true) ?: true
        var trailerStatus = false
        if (lockLol) {
            trailerStatus = PreferenceStore.preferences?.getBoolean("enableSeriesTrailer", false) ?: false
        }

        if (trailerStatus && DeviceUtils.isTrailerAllowed(true) && !streamModel?.youtubeTrailer.isNullOrEmpty()) {
            // Layouts without a player view leave the screen as it is.
            val playerView: YouTubePlayerView = binding.youtubePlayerView ?: return

            ViewUtils.setVisible(playerView, true)
            binding.layoutBackDrop?.let { ViewUtils.hide(it, true) }
            binding.includeFavPlaylistTrailerLayout.layoutTrailerFocus?.let { ViewUtils.setVisible(it, true) }
            // A player that is already ready just loads the trailer again instead of being
            // initialized a second time.
            if (youTubePlayer != null) {
                youTubePlayer?.loadVideo(
                    streamModel?.youtubeTrailer ?: "",
                    0f
                )
            } else {
                // The player view observes the activity lifecycle, which the library uses to pause
                // and release it.
                lifecycle.addObserver(playerView)
                trailerListener = object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        this@SeriesDetailActivity.youTubePlayer = youTubePlayer

                        // With "autoPlaySeriesTrailer" the trailer loads and plays; otherwise
                        // cueVideo only prepares it until the user presses play.
                        val autoPlayTrailer =
                            PreferenceStore.preferences?.getBoolean("autoPlaySeriesTrailer", false)
                                ?: false
                        when {
                            autoPlayTrailer ->
                                youTubePlayer.loadVideo(
                                    streamModel?.youtubeTrailer ?: "",
                                    0f
                                )

                            else ->
                                youTubePlayer.cueVideo(
                                    streamModel?.youtubeTrailer ?: "",
                                    0f
                                )
                        }
                    }

                    // On any player error the view is released and hidden and the backdrop returns
                    // in its place.
                    override fun onError(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerError) {
                        playerView.release()
                        binding.layoutBackDrop?.let { ViewUtils.setVisible(it, true) }
                        ViewUtils.hide(playerView, true)
                    }
                }

                // Controls are shown only when "showSeriesTrailerControls" is true; rel 0,
                // ivLoadPolicy 3 and ccLoadPolicy 1 are standard IFrame player parameters for
                // related videos, annotations and captions.
                val options: IFramePlayerOptions = IFramePlayerOptions.Builder()
                    .controls(
                        if (PreferenceStore.preferences?.getBoolean(
                                "showSeriesTrailerControls",
                                false
                            ) == true
                        ) 1 else 0
                    )
                    .rel(0)
                    .ivLoadPolicy(3)
                    .ccLoadPolicy(1)
                    .build()
                playerView.initialize(
                    trailerListener!!,
                    true,
                    options
                )
            }
        } else {
            binding.layoutBackDrop?.let { ViewUtils.setVisible(it, true) }
            binding.youtubePlayerView?.let { ViewUtils.hide(it, true) }
            binding.includeFavPlaylistTrailerLayout.layoutTrailerFocus?.let { ViewUtils.hide(it, true) }
        }
    }
}
