/*
 * Binds the movie detail screen by looking up every view once, in declaration order, when the
 * binding is built. requireViewById is used for views the screen can't do without, so a missing
 * one throws at inflate time. findViewById is used for optional views, which come back null. The
 * header and the two shared blocks are wrapped in their own binding classes.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import mediadev.mediaxtream.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Binding of activity_movie_new_detail. The backdrop header serves as both [includeTopDetails]
 * and [includeAppBar]; the layout has no separate details block, so [llMovieDetails] is null.
 */
class ActivityMovieNewDetailBinding(private val rootView: RelativeLayout) : ViewBinding {
    /**
     * Wraps the header root. MovieTopDetailsBinding then finds the header's children by itself,
     * each of which may be null.
     */
    val includeTopDetails: MovieTopDetailsBinding? = MovieTopDetailsBinding(rootView.requireViewById(R.id.includeTopDetails))
    /**
     * A getter over the same instance, so both names always reach the same header views.
     */
    val includeAppBar: MovieTopDetailsBinding? get() = includeTopDetails
    /**
     * bind throws if the include isn't a RelativeLayout or lacks any view it requires. Either way,
     * building this binding fails.
     */
    val includeInfo = FavPlaylistInfoBinding.bind(rootView.requireViewById(R.id.includeInfo))
    val includeFavPlaylistTrailerLayout: ActivityFavPlaylistTrailerBinding? =
        ActivityFavPlaylistTrailerBinding.bind(rootView.requireViewById(R.id.includeFavPlaylistTrailerLayout))
    /**
     * findViewById on the root searches every descendant, includes as well, and yields null when
     * no view has the id.
     */
    val progressBarRelatedVideos: View? = rootView.findViewById(R.id.progressBarRelatedVideos)
    val layoutRelatedVideos: View? = rootView.findViewById(R.id.layoutRelatedVideos)
    val recyclerView: RecyclerView? = rootView.findViewById(R.id.recyclerView)
    val tvNoRelatedMoviesFound: View? = rootView.findViewById(R.id.tvNoRelatedMoviesFound)
    /**
     * requireViewById throws IllegalArgumentException when the id is absent, so this view must
     * exist in the layout.
     */
    val tvMovieDescription: TextView = rootView.requireViewById(R.id.tvMovieDescription)
    val tvName: TextView = rootView.requireViewById(R.id.tvName)
    val ivPoster: ImageView? = rootView.findViewById(R.id.ivPoster)
    val btnTrailer: View? = rootView.findViewById(R.id.btnTrailer)
    val tvPlayList: View? = rootView.findViewById(R.id.tvPlayList)
    val tvPlay: View? = rootView.findViewById(R.id.tvPlay)
    /**
     * Root-level lookups return the first match in the whole tree. For ids the header also has,
     * such as ivMainBack and ivBackdrop, that may be the header's own view.
     */
    val ivMainBack: View? = rootView.findViewById(R.id.ivMainBack)
    val llMovieDetails: View? = null
    val rlAds: View? = rootView.findViewById(R.id.rlAds)
    val rlAds2: View? = rootView.findViewById(R.id.rlAds2)
    val ivBackdrop: ImageView? = rootView.findViewById(R.id.ivBackdrop)
    val youtubePlayerView: YouTubePlayerView? = rootView.findViewById(R.id.youtubePlayerView)

    override fun getRoot(): RelativeLayout = rootView

    /**
     * Builds the binding from a freshly inflated layout.
     */
    companion object {
        /**
         * Inflated with no parent and not attached, so the caller adds the root itself. The cast
         * throws ClassCastException if the layout's root is not a RelativeLayout.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityMovieNewDetailBinding(inflater.inflate(R.layout.activity_movie_new_detail, null, false) as RelativeLayout)
    }
}

/** Backdrop header of the movie detail screen (the includeTopDetails FrameLayout). */
class MovieTopDetailsBinding(val layoutRoot: View) {
    /**
     * Every header view is optional, so each may be null when the header layout lacks that id.
     */
    val ivBackdrop: ImageView? = layoutRoot.findViewById(R.id.ivBackdrop)
    val ivMainBack: View? = layoutRoot.findViewById(R.id.ivMainBack)
    val tvTitle: TextView? = layoutRoot.findViewById(R.id.tvTitle)
    val backdropsViewPager: ViewPager? = layoutRoot.findViewById(R.id.backdropsViewPager)
    val indicator: ScrollingPagerIndicator? = layoutRoot.findViewById(R.id.indicator)
}
