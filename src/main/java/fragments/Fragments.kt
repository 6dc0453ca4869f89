/*
 * Builds every dashboard section as a ListFragment. BaseFragment inflates the binding. On view
 * creation, ListFragment loads the rows once from the subclass's rows() and restores the section's
 * stored sort order. show then filters those rows by the search text, sorts them and rebuilds the
 * adapter. Rows come from SQL through query and streams, which leave out parentally locked
 * categories. A click runs the row's own open lambda, which either plays a channel or starts
 * another screen.
 */
package fragments

import adapters.RowAdapter
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AccountInfoActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.OtherAppActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.PortActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.devplayer.activities.WebViewActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import extensions.show
import mediadev.mediaxtream.R
import storage.DatabaseHelper
import util.PlaybackUtils
import utils.AppUtils
import utils.SectionState
import w3.ParentalControlDataBase
import w3.PreferenceStore

/** The list screen every section uses: a search field, a list and its empty text. */
class FragmentListBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * All four views are required, so inflation throws if fragment_list lacks any of them.
     */
    val searchLayout: LinearLayout = rootView.requireViewById(R.id.searchLayout)
    val etSearch: EditText = rootView.requireViewById(R.id.etSearch)
    val recyclerView: RecyclerView = rootView.requireViewById(R.id.recyclerView)
    val tvNoData: TextView = rootView.requireViewById(R.id.tvNoData)

    override fun getRoot() = rootView

    companion object {
        /**
         * The signature matches BaseFragment's constructor parameter, so
         * FragmentListBinding::inflate can be passed as is.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentListBinding(inflater.inflate(R.layout.fragment_list, parent, attach) as LinearLayout)
    }
}

abstract class BaseFragment<VB : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Code that may run outside that span
     * has to null-check it.
     */
    var binding: VB? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflate(inflater, container, false)
        // binding was assigned on the line above, so the !! can't fail here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment holds no views of a destroyed view tree.
        binding = null
    }

    /** Reorders the shown list: 0 as given, 1 A-Z, 2 Z-A, 3 newest first. */
    open fun sort(order: Int) {}
}

/** One row of a list: what it shows, its age for "newest first", and what a click opens. */
class Row(val title: String?, val subtitle: String? = null, val image: String? = null, val added: Long = 0, val open: () -> Unit)

/** A section that shows one list of rows, filtered by its search field and in the order last chosen for the section. */
abstract class ListFragment : BaseFragment<FragmentListBinding>(FragmentListBinding::inflate) {
    /**
     * Falls back to "movie" when there are no arguments or no "type" key.
     */
    val type get() = arguments?.getString("type") ?: "movie"
    val userId get() = PreferenceStore.userId
    open val searchable get() = false
    /**
     * Gives one key per selected section: section 2 reads "sort_section_2". A null key means no
     * stored order, so order stays 0.
     */
    open val sortKey: String? get() = "sort_section_" + SectionState._selectedSection
    /**
     * rows() fills this once per view creation. Search and sort only filter and reorder this copy,
     * so database changes appear only when the view is recreated.
     */
    private var rows = listOf<Row>()
    private var order = 0

    abstract fun rows(): List<Row>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The View extension show(Boolean) runs here. The argument-less show() below is this
        // class's own method.
        b.searchLayout.show(searchable)
        // Every edit reruns the filter over the cached rows. No query runs again.
        b.etSearch.doAfterTextChanged { show() }
        // A null sortKey or null prefs both give 0, the order as given.
        order = sortKey?.let { PreferenceStore.prefs?.getInt(it, 0) } ?: 0
        // Loading happens before the first show(), which relies on rows being filled.
        rows = rows()
        show()
    }

    /**
     * Only the in-memory order changes. Nothing is written to prefs, which are read only in
     * onViewCreated.
     */
    override fun sort(order: Int) {
        this.order = order
        show()
    }

    /**
     * binding?. makes this a no-op once the view is destroyed.
     */
    private fun show() = binding?.run {
        val query = etSearch.text.toString().trim()
        // A case-insensitive contains on the title, where a null title counts as "". An empty
        // query keeps every row. "bat" matches "The Batman".
        val shown = rows.filter { it.title.orEmpty().contains(query, true) }.let { list ->
            when (order) {
                // Titles are lowercased so "apple" and "Banana" sort A-Z regardless of case.
                // Kotlin's sorts are stable, so equal titles keep their given order.
                1 -> list.sortedBy { it.title.orEmpty().lowercase() }
                2 -> list.sortedByDescending { it.title.orEmpty().lowercase() }
                // Rows with no added value carry 0, so they come last in newest first.
                3 -> list.sortedByDescending { it.added }
                else -> list
            }
        }
        // Each call builds a fresh adapter from a mutable copy of shown, and it replaces the
        // previous one.
        recyclerView.adapter = RowAdapter(shown.toMutableList()) { row, _ ->
            set(row.title, row.subtitle, row.image)
            itemView.setOnClickListener { row.open() }
        }
        // The empty text shows exactly when no row passes the filter.
        tvNoData.show(shown.isEmpty())
    }

    /**
     * Each call opens a new DatabaseHelper and closes it and the cursor with use. generateSequence
     * stops at the first null. So if read returns null, the list ends there and later rows are not
     * read.
     */
    fun <T : Any> query(sql: String, args: Array<String>, read: (Cursor) -> T?): List<T> = DatabaseHelper().use { db ->
        db.readableDatabase.rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }
    }

    /** Stream rows of "SELECT s.* FROM [from]" (first parameter the user), leaving out locked categories. */
    fun streams(from: String, vararg args: String, subtitle: String? = null): List<Row> {
        // Locked categories are cached per stream type, so each type hits ParentalControlDataBase
        // once and not once per row.
        val locked = HashMap<String, Set<String>>()
        // userId is bound to the first "?" and args fill the rest in order. A null stream type is
        // looked up as "". In the map below, an added value that isn't numeric becomes 0.
        return query("SELECT s.* FROM $from", arrayOf(userId, *args), DatabaseHelper::toStreamModel).filter { it.categoryId !in locked.getOrPut(it.streamType ?: "") { ParentalControlDataBase().lockedCategories(it.streamType ?: "") } }
            .map { Row(it.name, subtitle, it.streamIcon, it.added?.toLongOrNull() ?: 0) { open(it) } }
    }

    /** A live channel plays; a movie or series opens its details. */
    fun open(model: StreamDataModel) {
        // "live" returns early and plays from position 0. "series" opens series details. Any other
        // type, null included, opens movie details.
        val screen = when (model.streamType) {
            "live" -> return PlaybackUtils.play(requireActivity(), model, 0L)
            "series" -> SeriesDetailActivity::class.java
            else -> MovieDetailActivity::class.java
        }
        // The detail screen receives the type, the whole model and its category id as extras.
        startActivity(Intent(requireContext(), screen).putExtra("type", model.streamType).putExtra("model", model)
            .putExtra("category_id", model.categoryId))
    }
}

/** The user's recent watches, then the newest movies and series. */
class HomeFragment : ListFragment() {
    /**
     * Recent watches match a series by its series_id and any other type by stream_id. GROUP BY
     * keeps each stream once, ordered by its latest watch. With up to 10 recent, 10 movies and 10
     * series, at most 30 rows show. New items sort by added as a number, with rowid breaking ties.
     */
    override fun rows() = streams(
        "table_recent_watches r JOIN table_streams s ON s.userid=r.userid AND s.stream_type=r.stream_type AND " +
            "s.stream_id=CASE r.stream_type WHEN 'series' THEN r.series_id ELSE r.stream_id END WHERE r.userid=? " +
            "GROUP BY s.stream_type, s.stream_id ORDER BY MAX(r.id) DESC LIMIT 10", subtitle = getString(R.string.backup_recent)
    ) + listOf("movie" to R.string.home_new_movie, "series" to R.string.home_new_series).flatMap { (kind, label) ->
        streams("table_streams s WHERE s.userid=? AND s.stream_type=? ORDER BY CAST(s.added AS INTEGER) DESC, s.rowid DESC LIMIT 10",
            kind, subtitle = getString(label))
    }
}

/** Every stream of the type, or of the category / playlist in "model", with a search field. */
open class SearchFragment : ListFragment() {
    /**
     * Turns the search layout on for this section.
     */
    override val searchable get() = true

    override fun rows(): List<Row> {
        // A category id of "-1" counts as no category, so the whole type is listed.
        val id = arguments?.getParcelable<CategoryModel>("model")?.categoryId?.takeIf { it != "-1" }
        return when {
            // Playlist items are joined to their streams. Without a model, "" is bound as the
            // playlist id.
            type == "playlist" -> streams("table_playlist_items i JOIN table_streams s ON s.userid=i.userid AND " +
                "s.stream_type=i.stream_type AND s.stream_id=i.stream_id WHERE i.userid=? AND i.playlist_id=?", id ?: "")
            // Lists the streams of the chosen type that belong to the given category.
            id != null -> streams("table_streams s WHERE s.userid=? AND s.stream_type=? AND s.category_id=?", type, id)
            else -> streams("table_streams s WHERE s.userid=? AND s.stream_type=?", type)
        }
    }
}

/** The channels, with a search field the dashboard's search icon shows. */
class LiveFragment : SearchFragment() {
    /**
     * Restores false, so the search layout starts hidden while the rows are SearchFragment's.
     */
    override val searchable get() = false
}

/** The categories of the type, or the user's playlists; each opens its streams. */
class CategoryFragment : ListFragment() {
    /**
     * Categories of the type, or the user's playlists, come back as rows, minus the locked ones.
     */
    override fun rows(): List<Row> {
        // The locked set is read for the current type, playlists included.
        val locked = ParentalControlDataBase().lockedCategories(type)
        // Both queries put the id in column 0 and the name in column 1, which the CategoryModel
        // below reads.
        val (sql, args) = if (type == "playlist") "SELECT id, name FROM table_playlists WHERE userid=?" to arrayOf(userId)
        else "SELECT category_id, category_name FROM table_categories WHERE userid=? AND category_type=?" to arrayOf(userId, type)
        return query(sql, args) { CategoryModel(it.getString(0), it.getString(1), type) }.filter { it.categoryId !in locked }.map { model ->
            Row(model.categoryName) {
                // The chosen category or playlist goes to StreamFragmentActivity as "model",
                // alongside the type.
                startActivity(Intent(requireContext(), StreamFragmentActivity::class.java).putExtra("type", type).putExtra("model", model))
            }
        }
    }

    companion object {
        /**
         * Stores the type under "type", where ListFragment.type reads it.
         */
        fun of(type: String) = CategoryFragment().apply { arguments = Bundle().apply { putString("type", type) } }
    }
}

/** The menu hub: every screen that no other screen opens. */
class DrawerFragment : ListFragment() {
    /**
     * label is a string resource. A null screen means log out, and action becomes the intent's
     * action.
     */
    private class Entry(val label: Int, val screen: Class<*>?, val action: String? = null)

    private val entries = listOf(
        Entry(R.string.account_info, AccountInfoActivity::class.java),
        Entry(R.string.profile, MultiUserActivity::class.java),
        Entry(R.string.player_selection, PlayerSelectionActivity::class.java),
        Entry(R.string.external_player, AddedExternalPlayerActivity::class.java),
        Entry(R.string.parental_control, ParentalControlActivity::class.java),
        Entry(R.string.app_themes, ThemeActivity::class.java),
        Entry(R.string.app_language, AppLanguageActivity::class.java),
        Entry(R.string.back_up, BackUpActivity::class.java, "BackUp"),
        Entry(R.string.restore, BackUpActivity::class.java, "restore"),
        Entry(R.string.recording, RecordingActivity::class.java, "Recording"),
        Entry(R.string.download, RecordingActivity::class.java, "Downloads"),
        Entry(R.string.catch_up, CatchUpActivity::class.java),
        Entry(R.string.speed_test, SpeedTestActivity::class.java),
        Entry(R.string.check_update, AppUpdateActivity::class.java),
        Entry(R.string.sport_guides, WebViewActivity::class.java),
        Entry(R.string.other_application, OtherAppActivity::class.java),
        Entry(R.string.port, PortActivity::class.java),
        Entry(R.string.about, AboutActivity::class.java),
        Entry(R.string.log_out, null)
    )

    /**
     * No stored order, so the menu keeps its listed order.
     */
    override val sortKey: String? get() = null

    /**
     * The menu entries are built from fixed resources rather than a query.
     */
    override fun rows() = entries.map { Row(getString(it.label)) { open(it) } }

    private fun open(entry: Entry) {
        val activity = requireActivity()
        // A null screen logs out right away and starts no screen.
        val screen = entry.screen ?: return AppUtils.logout(activity)
        val intent = Intent(activity, screen).setAction(entry.action)
        // Theme and language change every screen, so the dashboard rebuilds itself on return.
        if (screen == ThemeActivity::class.java || screen == AppLanguageActivity::class.java) SectionState.shouldRecreate = true
        // On the dashboard the launch goes through its activity-result launcher. Anywhere else it
        // is a plain startActivity.
        if (activity is DashboardActivity) activity._activityResultLauncher.launch(intent) else startActivity(intent)
    }
}
