package com.velbevel.devplayer.activities

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.mediarouter.app.MediaRouteButton
import databinding.ContentNewDashboardBinding
import databinding.IncludeAppBarBinding
import databinding.IncludeBottomBarBinding
import mediadev.mediaxtream.R

/**
 * Builds ContentNewDashboardBinding from content_new_dashboard by hand. Views followed by a throw
 * are required; the others, such as drawer, ivCast, ivRefresh and llDrawer, may be absent and stay
 * null in the binding.
 */
object ContentBindingInflater : Function1<LayoutInflater, ContentNewDashboardBinding> {
    override fun invoke(inflater: LayoutInflater): ContentNewDashboardBinding {
        // No parent is passed, so the root's own layout_ attributes are not applied at inflation.
        val root = inflater.inflate(R.layout.content_new_dashboard, null, false)
        val castCustomMiniController = ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.castCustomMiniController)
        // A missing required view fails here with the resource name, so a layout edit breaks at
        // startup rather than later in DashboardActivity.
        val container = ViewBindings.findChildViewById<FrameLayout>(root, R.id.container) ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.container))
        val drawer = ViewBindings.findChildViewById<DrawerLayout>(root, R.id.drawer)
        val includeAppBar = ViewBindings.findChildViewById<View>(root, R.id.includeAppBar) ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.includeAppBar))
        // The app bar include's root must be a ConstraintLayout or this cast throws; it serves as
        // both the binding root and appBarLayout.
        val appBarConstraintLayout = includeAppBar as ConstraintLayout
        val ivCast = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivCast)
        val ivMenu = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivMenu) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.ivMenu))
        val ivRefresh = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivRefresh)
        val ivSearch = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivSearch) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.ivSearch))
        val ivSort = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivSort) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.ivSort))
        val ivVpn = ViewBindings.findChildViewById<ImageView>(includeAppBar, R.id.ivVpn) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.ivVpn))
        val mediaRouteButton = ViewBindings.findChildViewById<MediaRouteButton>(includeAppBar, R.id.media_route_button)
        val rlStatusBar = ViewBindings.findChildViewById<RelativeLayout>(includeAppBar, R.id.rlStatusBar)
        val searchSortGroup = ViewBindings.findChildViewById<Group>(includeAppBar, R.id.searchSortGroup) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.searchSortGroup))
        val tvDate = ViewBindings.findChildViewById<TextView>(includeAppBar, R.id.tvDate) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.tvDate))
        val tvTime = ViewBindings.findChildViewById<TextView>(includeAppBar, R.id.tvTime) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.tvTime))
        val tvTitle = ViewBindings.findChildViewById<TextView>(includeAppBar, R.id.tvTitle) ?: throw NullPointerException("Missing required view with ID: " + includeAppBar.resources.getResourceName(R.id.tvTitle))
        // Argument order must match IncludeAppBarBinding's constructor; ivCast and ivRefresh may
        // be null, which is why DashboardActivity reaches them with ?.
        val appBar = IncludeAppBarBinding(appBarConstraintLayout, appBarConstraintLayout, ivCast, ivMenu, ivRefresh, ivSearch, ivSort, ivVpn, searchSortGroup, tvDate, tvTime, tvTitle)
        val includedBottomBar = ViewBindings.findChildViewById<View>(root, R.id.includedBottomBar) ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.includedBottomBar))
        val appLogo = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.appLogo)
        val homeView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.homeView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.homeView))
        val ivDot = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivDot) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivDot))
        val ivHome = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivHome) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivHome))
        val ivLive = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivLive) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivLive))
        val ivMore = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivMore) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivMore))
        val ivMovie = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivMovie) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivMovie))
        val ivSeries = ViewBindings.findChildViewById<ImageView>(includedBottomBar, R.id.ivSeries) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ivSeries))
        val liveView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.liveView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.liveView))
        val llBottomNavigation = ViewBindings.findChildViewById<View>(includedBottomBar, R.id.ll_bottom_navigation) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.ll_bottom_navigation))
        val moreView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.moreView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.moreView))
        val movieView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.movieView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.movieView))
        val playlistView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.playlistView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.playlistView))
        val seriesView = ViewBindings.findChildViewById<LinearLayout>(includedBottomBar, R.id.seriesView) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.seriesView))
        val tvHome = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvHome) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvHome))
        val tvLive = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvLive) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvLive))
        val tvMore = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvMore) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvMore))
        val tvMovie = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvMovie) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvMovie))
        val tvPlaylist = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvPlaylist) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvPlaylist))
        val tvSeries = ViewBindings.findChildViewById<TextView>(includedBottomBar, R.id.tvSeries) ?: throw NullPointerException("Missing required view with ID: " + includedBottomBar.resources.getResourceName(R.id.tvSeries))
        // The bottom bar include's root must be a CardView, or this cast throws.
        val bottomBar = IncludeBottomBarBinding(includedBottomBar as CardView, homeView, ivDot, ivHome, ivLive, ivMore, ivMovie, ivSeries, liveView, moreView, movieView, playlistView, seriesView, tvHome, tvLive, tvMore, tvMovie, tvPlaylist, tvSeries)
        val llDrawer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.llDrawer)
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.miniControlLayout)
        // The layout root must be a RelativeLayout; drawer and llDrawer may be null, so
        // DashboardActivity checks both before use.
        return ContentNewDashboardBinding(root as RelativeLayout, drawer, appBar, bottomBar, llDrawer)
    }
}
