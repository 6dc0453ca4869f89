/*
 * Binds the series detail screen together with the two blocks it shares with the movie screen: the
 * info block and the action row. The series binding only stores the views its inflater found. The
 * two shared bindings find their own children through bind, which casts the included root and
 * looks children up by id. A required id that is missing throws while binding. Some members are
 * getters, so they search the tree again on each read instead of caching the view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import mediadev.mediaxtream.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import s3.IncludeProgressBarBinding

/** Binding of activity_series_detail, built by SeriesDetailActivityBindingInflater. */
class ActivitySeriesDetailBinding(
    private val rootView: RelativeLayout,
    val castRecyclerView: RecyclerView?,
    val includeFavPlaylistTrailerLayout: ActivityFavPlaylistTrailerBinding,
    val includeInfoLayout: FavPlaylistInfoBinding,
    val includeProgressBar: IncludeProgressBarBinding,
    val indicator: ScrollingPagerIndicator,
    val ivDown: ImageView,
    val ivMainBack: ImageView,
    val ivPlay: ImageView,
    val ivSort: ImageView,
    val ivType: ImageView?,
    val layoutBackDrop: RelativeLayout?,
    val llSeasonFocus: LinearLayout,
    val recyclerView: RecyclerView,
    val rlAds: RelativeLayout?,
    val rlAds2: RelativeLayout?,
    val rlShadow: RelativeLayout?,
    val rlSideShadow: RelativeLayout?,
    val scrollView: ScrollView?,
    val seasonTitleView: View,
    val tvCurrentEpisodeName: TextView,
    val tvNoDataFound: TextView,
    val tvSeasonTitle: TextView,
    val tvSeriesName: TextView,
    val viewPager: ViewPager,
    val youtubePlayerView: YouTubePlayerView?
) : ViewBinding {
    /**
     * Returns the RelativeLayout that roots activity_series_detail.
     */
    override fun getRoot(): RelativeLayout = rootView
}

/**
 * Info block (detail_info) of the series and movie detail screens. The last three members are
 * the movie screen's; the series inflater only checks those views exist.
 */
class FavPlaylistInfoBinding(
    private val rootView: RelativeLayout,
    val layoutCast: LinearLayout,
    val layoutDescription: View,
    val layoutDirector: LinearLayout,
    val layoutDuration: LinearLayout,
    val layoutGenre: LinearLayout,
    val layoutRating: LinearLayout,
    val layoutReleaseDate: LinearLayout,
    val ratingBar: RatingBar,
    val tvCast: TextView,
    val tvDescription: TextView,
    val tvDirector: TextView,
    val tvDuration: TextView,
    val tvGenre: TextView,
    val tvReleaseDate: TextView
) : ViewBinding {
    /**
     * Runs requireViewById on every read. A layout without this id binds fine but throws as soon
     * as the property is read.
     */
    val progressBarDetailsLoading: View get() = rootView.requireViewById(R.id.progressBarDetailsLoading)
    /**
     * Searched again on each read. It is null when the block has no heart view.
     */
    val ivFavouriteHeart: ImageView? get() = rootView.findViewById(R.id.ivFavouriteHeart)
    /**
     * Reads the view with id infoInnerView, under another property name.
     */
    val infoLayout: View get() = rootView.requireViewById(R.id.infoInnerView)

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        /**
         * Casts the include to RelativeLayout and requires all 14 children in constructor order. A
         * missing id throws IllegalArgumentException. A view of another class fails the cast that
         * Kotlin inserts for the inferred type.
         */
        fun bind(view: View) = FavPlaylistInfoBinding(
            view as RelativeLayout, view.requireViewById(R.id.layoutCast), view.requireViewById(R.id.layoutDescription),
            view.requireViewById(R.id.layoutDirector), view.requireViewById(R.id.layoutDuration),
            view.requireViewById(R.id.layoutGenre), view.requireViewById(R.id.layoutRating),
            view.requireViewById(R.id.layoutReleaseDate), view.requireViewById(R.id.ratingBar),
            view.requireViewById(R.id.tvCast), view.requireViewById(R.id.tvDescription),
            view.requireViewById(R.id.tvDirector), view.requireViewById(R.id.tvDuration),
            view.requireViewById(R.id.tvGenre), view.requireViewById(R.id.tvReleaseDate)
        )
    }
}

/**
 * Action row (detail_fav_playlist_trailer) of the series and movie detail screens. The series
 * screen hides [layoutExtra] (the download action); the movie screen calls the trailer action
 * [btnWatchTrailer]. The layout has no separate trailer focus view.
 */
class ActivityFavPlaylistTrailerBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * These lookups run at construction, top to bottom. Each required one throws when its id is
     * missing, and tvPlay alone may be null.
     */
    val layoutPlay: View = rootView.requireViewById(R.id.layoutPlay)
    val tvPlay: TextView? = rootView.findViewById(R.id.tvPlay)
    val layoutWatchTrailer: View = rootView.requireViewById(R.id.layoutWatchTrailer)
    val layoutFavourite: View = rootView.requireViewById(R.id.layoutFavourite)
    val favouriteView: ImageView = rootView.requireViewById(R.id.favouriteView)
    val layoutPlaylist: View = rootView.requireViewById(R.id.layoutPlaylist)
    val tvPlayList: View = rootView.requireViewById(R.id.tvPlayList)
    val layoutDownload: View = rootView.requireViewById(R.id.layoutDownload)
    val tvDownload: View = rootView.requireViewById(R.id.tvDownload)
    /**
     * Returns the same view as layoutDownload, so hiding either one hides both.
     */
    val layoutExtra: View get() = layoutDownload
    /**
     * Typed nullable but backed by the required layoutWatchTrailer, so it is never null here.
     */
    val btnWatchTrailer: View? get() = layoutWatchTrailer
    /**
     * Always null, so callers must handle its absence.
     */
    val layoutTrailerFocus: View? get() = null

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Throws ClassCastException unless the included root is a LinearLayout.
         */
        fun bind(view: View) = ActivityFavPlaylistTrailerBinding(view as LinearLayout)
    }
}
