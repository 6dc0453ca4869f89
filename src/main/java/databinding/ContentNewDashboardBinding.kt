/*
 * Binds the dashboard content and its two included bars. ContentNewDashboardBinding stores the
 * drawer, the app bar and the bottom bar its inflater passes in. IncludeAppBarBinding.bind builds
 * the app bar from its ConstraintLayout root, and the back-up screen reuses it for its own bar.
 * The two bars accept different sets of ids because a few lookups are optional and others only run
 * when a property is read.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import mediadev.mediaxtream.R

/** Binding of content_new_dashboard, built by ContentBindingInflater. */
class ContentNewDashboardBinding(
    private val rootView: RelativeLayout,
    val drawer: DrawerLayout?,
    val appBar: IncludeAppBarBinding,
    val bottomBar: IncludeBottomBarBinding,
    val llDrawer: LinearLayout?
) : ViewBinding {
    /**
     * Returns the RelativeLayout root of content_new_dashboard.
     */
    override fun getRoot(): RelativeLayout = rootView
}

/**
 * App bar of the dashboard (dashboard_app_bar) and of the back-up screen (back_up_app_bar).
 * [imageViewBackIcon] and [textTitle] are only read on the back-up screen.
 */
class IncludeAppBarBinding(
    private val rootView: ConstraintLayout,
    val appBarLayout: ConstraintLayout,
    val ivCast: ImageView?,
    val ivMenu: ImageView,
    val ivRefresh: ImageView?,
    val ivSearch: ImageView,
    val ivSort: ImageView,
    val ivVpn: ImageView,
    val searchSortGroup: Group,
    val tvDate: TextView,
    val tvTime: TextView,
    val tvTitle: TextView
) : ViewBinding {
    /**
     * Looked up at each read, not at bind. So a bar without imageViewBackIcon still binds, and
     * only reading this property there throws.
     */
    val imageViewBackIcon: View get() = rootView.requireViewById(R.id.imageViewBackIcon)
    /**
     * Another name for tvTitle, the same view.
     */
    val textTitle: TextView get() = tvTitle

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun bind(view: View): IncludeAppBarBinding {
            // The cast throws unless the included bar's root is a ConstraintLayout. The root is
            // passed twice, so appBarLayout is the root itself.
            val root = view as ConstraintLayout
            // ivCast and ivRefresh are optional and may be null. The other eight ids are required,
            // and a missing one throws IllegalArgumentException during bind.
            return IncludeAppBarBinding(
                root, root, view.findViewById(R.id.ivCast), view.requireViewById(R.id.ivMenu),
                view.findViewById(R.id.ivRefresh), view.requireViewById(R.id.ivSearch),
                view.requireViewById(R.id.ivSort), view.requireViewById(R.id.ivVpn),
                view.requireViewById(R.id.searchSortGroup), view.requireViewById(R.id.tvDate),
                view.requireViewById(R.id.tvTime), view.requireViewById(R.id.tvTitle)
            )
        }
    }
}

/** Bottom navigation of the dashboard (dashboard_bottom_bar). */
class IncludeBottomBarBinding(
    private val rootView: CardView,
    val homeView: LinearLayout,
    val ivDot: ImageView,
    val ivHome: ImageView,
    val ivLive: ImageView,
    val ivMore: ImageView,
    val ivMovie: ImageView,
    val ivSeries: ImageView,
    val liveView: LinearLayout,
    val moreView: LinearLayout,
    val movieView: LinearLayout,
    val playlistView: LinearLayout,
    val seriesView: LinearLayout,
    val tvHome: TextView,
    val tvLive: TextView,
    val tvMore: TextView,
    val tvMovie: TextView,
    val tvPlaylist: TextView,
    val tvSeries: TextView
) : ViewBinding {
    /**
     * Returns the CardView that roots the bottom bar.
     */
    override fun getRoot(): CardView = rootView
}
