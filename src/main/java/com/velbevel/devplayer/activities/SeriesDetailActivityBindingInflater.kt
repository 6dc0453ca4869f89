/*
 * Builds the series detail screen's view binding by hand from the inflated layout. Each child is
 * looked up by ID; required ones throw a NullPointerException naming the missing resource, and
 * optional ones are passed on as null. The three included layouts are wrapped first (the
 * favourite/playlist/trailer row by its own bind, the info block and the progress bar by direct
 * constructors), then every view goes, by position, into ActivitySeriesDetailBinding.
 */
package com.velbevel.devplayer.activities

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import databinding.ActivityFavPlaylistTrailerBinding
import databinding.ActivitySeriesDetailBinding
import databinding.FavPlaylistInfoBinding
import s3.IncludeProgressBarBinding
import mediadev.mediaxtream.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * As a function from LayoutInflater to binding, this object is the inflater handed to
 * BaseBindingActivity's constructor.
 */
object SeriesDetailActivityBindingInflater : (LayoutInflater) -> ActivitySeriesDetailBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivitySeriesDetailBinding {
        // Inflated with no parent and not attached, so the returned root has to be attached by
        // whoever uses the binding.
        val root = layoutInflater.inflate(R.layout.activity_series_detail, null, false)
        ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.adGroup)
        // Optional view: no throw when absent, so the binding field stays null and the activity
        // reaches it with ?. calls.
        val castRecyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.castRecyclerView)
        // The include's root view must exist; its children are then bound by the generated bind
        // for that layout.
        val favPlaylistTrailerView = ViewBindings.findChildViewById<View>(root, R.id.includeFavPlaylistTrailerLayout)
            ?: throw missingView(root, R.id.includeFavPlaylistTrailerLayout)
        val includeFavPlaylistTrailerLayout = ActivityFavPlaylistTrailerBinding.bind(favPlaylistTrailerView)

        val infoView = ViewBindings.findChildViewById<View>(root, R.id.includeInfoLayout)
            ?: throw missingView(root, R.id.includeInfoLayout)
        // Looked up only to confirm it exists: the value is not kept, but a missing view still
        // aborts inflation.
        ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.infoInnerView)
            ?: throw missingView(infoView, R.id.infoInnerView)
        ViewBindings.findChildViewById<ImageView>(infoView, R.id.ivFavouriteHeart)
        val layoutCast = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutCast)
            ?: throw missingView(infoView, R.id.layoutCast)
        val layoutDescription = ViewBindings.findChildViewById<View>(infoView, R.id.layoutDescription)
            ?: throw missingView(infoView, R.id.layoutDescription)
        val layoutDirector = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutDirector)
            ?: throw missingView(infoView, R.id.layoutDirector)
        val layoutDuration = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutDuration)
            ?: throw missingView(infoView, R.id.layoutDuration)
        val layoutGenre = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutGenre)
            ?: throw missingView(infoView, R.id.layoutGenre)
        val layoutRating = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutRating)
            ?: throw missingView(infoView, R.id.layoutRating)
        val layoutReleaseDate = ViewBindings.findChildViewById<LinearLayout>(infoView, R.id.layoutReleaseDate)
            ?: throw missingView(infoView, R.id.layoutReleaseDate)
        // The info include's root must be a RelativeLayout; any other type fails here with a
        // ClassCastException.
        val infoRoot = infoView as RelativeLayout
        ViewBindings.findChildViewById<TextView>(infoView, R.id.plotText)
        // Presence check only, like infoInnerView; the view itself is not stored in the binding.
        ViewBindings.findChildViewById<ProgressBar>(infoView, R.id.progressBarDetailsLoading)
            ?: throw missingView(infoView, R.id.progressBarDetailsLoading)
        val ratingBar = ViewBindings.findChildViewById<RatingBar>(infoView, R.id.ratingBar)
            ?: throw missingView(infoView, R.id.ratingBar)
        val tvCast = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvCast)
            ?: throw missingView(infoView, R.id.tvCast)
        val tvDescription = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvDescription)
            ?: throw missingView(infoView, R.id.tvDescription)
        val tvDirector = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvDirector)
            ?: throw missingView(infoView, R.id.tvDirector)
        val tvDuration = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvDuration)
            ?: throw missingView(infoView, R.id.tvDuration)
        val tvGenre = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvGenre)
            ?: throw missingView(infoView, R.id.tvGenre)
        // Required to exist, though not passed on to the info binding.
        ViewBindings.findChildViewById<TextView>(infoView, R.id.tv_no_Detail_found)
            ?: throw missingView(infoView, R.id.tv_no_Detail_found)
        ViewBindings.findChildViewById<TextView>(infoView, R.id.tvPlotReadMore)
        val tvReleaseDate = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvReleaseDate)
            ?: throw missingView(infoView, R.id.tvReleaseDate)
        // Arguments are positional and must follow the constructor's order: root first, then the
        // row containers, the rating bar and the text views.
        val includeInfoLayout = FavPlaylistInfoBinding(
            infoRoot,
            layoutCast,
            layoutDescription,
            layoutDirector,
            layoutDuration,
            layoutGenre,
            layoutRating,
            layoutReleaseDate,
            ratingBar,
            tvCast,
            tvDescription,
            tvDirector,
            tvDuration,
            tvGenre,
            tvReleaseDate
        )

        val progressView = ViewBindings.findChildViewById<View>(root, R.id.includeProgressBar)
            ?: throw missingView(root, R.id.includeProgressBar)
        // The include's root is itself the progress layout, so the same view serves as the binding
        // root and as its progress container.
        val progressLayout = progressView as LinearLayout
        val includeProgressBar = IncludeProgressBarBinding(progressLayout, progressLayout)

        // Pager indicator is required; the activity attaches it to viewPager without a null check.
        val indicator = ViewBindings.findChildViewById<ScrollingPagerIndicator>(root, R.id.indicator)
            ?: throw missingView(root, R.id.indicator)
        val ivDown = ViewBindings.findChildViewById<ImageView>(root, R.id.ivDown)
            ?: throw missingView(root, R.id.ivDown)
        val ivMainBack = ViewBindings.findChildViewById<ImageView>(root, R.id.ivMainBack)
            ?: throw missingView(root, R.id.ivMainBack)
        val ivPlay = ViewBindings.findChildViewById<ImageView>(root, R.id.ivPlay)
            ?: throw missingView(root, R.id.ivPlay)
        val ivSort = ViewBindings.findChildViewById<ImageView>(root, R.id.ivSort)
            ?: throw missingView(root, R.id.ivSort)
        // ivType and layoutBackDrop are optional, matching the ?. accesses in the activity.
        val ivType = ViewBindings.findChildViewById<ImageView>(root, R.id.ivType)
        val layoutBackDrop = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.layoutBackDrop)
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.ll_details)
        // Presence check only; the view is not part of the binding.
        ViewBindings.findChildViewById<View>(root, R.id.ll_other_data)
            ?: throw missingView(root, R.id.ll_other_data)
        val llSeasonFocus = ViewBindings.findChildViewById<LinearLayout>(root, R.id.llSeasonFocus)
            ?: throw missingView(root, R.id.llSeasonFocus)
        ViewBindings.findChildViewById<NestedScrollView>(root, R.id.nested_other_data)
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.progressBarView)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerView)
            ?: throw missingView(root, R.id.recyclerView)
        // The ad containers, shadows, scroll view and player view may all be absent and become
        // null fields.
        val rlAds = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rlAds)
        val rlAds2 = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rlAds2)
        val rlShadow = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rlShadow)
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rlShadow)
        val rlSideShadow = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.rlSideShadow)
        val scrollView = ViewBindings.findChildViewById<ScrollView>(root, R.id.scrollView)
        val seasonTitleView = ViewBindings.findChildViewById<View>(root, R.id.seasonTitleView)
            ?: throw missingView(root, R.id.seasonTitleView)
        val tvCurrentEpisodeName = ViewBindings.findChildViewById<TextView>(root, R.id.tvCurrentEpisodeName)
            ?: throw missingView(root, R.id.tvCurrentEpisodeName)
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_episode)
        val tvNoDataFound = ViewBindings.findChildViewById<TextView>(root, R.id.tvNoDataFound)
            ?: throw missingView(root, R.id.tvNoDataFound)
        val tvSeasonTitle = ViewBindings.findChildViewById<TextView>(root, R.id.tvSeasonTitle)
            ?: throw missingView(root, R.id.tvSeasonTitle)
        val tvSeriesName = ViewBindings.findChildViewById<TextView>(root, R.id.tvSeriesName)
            ?: throw missingView(root, R.id.tvSeriesName)
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_session)
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_youtube_trailer)
        val viewPager = ViewBindings.findChildViewById<ViewPager>(root, R.id.viewPager)
            ?: throw missingView(root, R.id.viewPager)
        val youtubePlayerView = ViewBindings.findChildViewById<YouTubePlayerView>(root, R.id.youtubePlayerView)

        // The root is cast to RelativeLayout, and the remaining views are passed in the order the
        // binding's constructor declares; swapping two views of the same type would compile but
        // bind the wrong view.
        return ActivitySeriesDetailBinding(
            root as RelativeLayout,
            castRecyclerView,
            includeFavPlaylistTrailerLayout,
            includeInfoLayout,
            includeProgressBar,
            indicator,
            ivDown,
            ivMainBack,
            ivPlay,
            ivSort,
            ivType,
            layoutBackDrop,
            llSeasonFocus,
            recyclerView,
            rlAds,
            rlAds2,
            rlShadow,
            rlSideShadow,
            scrollView,
            seasonTitleView,
            tvCurrentEpisodeName,
            tvNoDataFound,
            tvSeasonTitle,
            tvSeriesName,
            viewPager,
            youtubePlayerView
        )
    }

    /**
     * Builds the exception for a missing required view using the resource's full name, e.g.
     * "Missing required view with ID: <package>:id/ivDown", rather than the bare integer ID.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
}
