/*
 * Drives the dashboard and the stream-list screens under Robolectric, against the data loggedIn()
 * prepares. It checks section switching, list contents and order, search, sorting, the drawer,
 * back navigation, refresh, auto-play and parental locks. Helpers write preferences and rows
 * before a screen reads them, and advance the main looper so posted work runs. They read row
 * titles from the list adapter. Started activities are not launched; tests read the intent the
 * shadow recorded, and for stream lists they build that activity from the intent.
 */
package com.velbevel.devplayer.activities

import adapters.RowAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.players.ijk.activities.PlayerActivity
import fragments.CategoryFragment
import fragments.DrawerFragment
import fragments.HomeFragment
import fragments.ListFragment
import fragments.LiveFragment
import fragments.Row
import fragments.SearchFragment
import mediadev.mediaxtream.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.DatabaseHelper
import testing.loggedIn
import utils.ColorUtils
import utils.SectionState
import w3.ParentalControlDataBase
import w3.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    /**
     * A getter, so each use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // SectionState is a static object that outlives each activity, so it is reset to make
        // every test start on the same section.
        SectionState._selectedSection = 0
        loggedIn()
    }

    /**
     * Writes every int pair and, if named, one boolean set to true, all in a single apply;
     * prefs(bool = "hideLiveTv") writes only that flag. Tests call it before the screen is built,
     * or before the tap that reads the value.
     */
    private fun prefs(vararg ints: Pair<String, Int>, bool: String? = null) = PreferenceStore.editor!!.apply {
        ints.forEach { putInt(it.first, it.second) }
        bool?.let { putBoolean(it, true) }
    }.apply()

    /**
     * Runs raw SQL on the app database, binding args in order to the ? marks.
     */
    private fun sql(sql: String, vararg args: String) = DatabaseHelper().writableDatabase.execSQL(sql, args)

    /**
     * The idle runs work posted during setup, so the first section is in place before the test
     * reads it.
     */
    private fun dashboard() = Robolectric.buildActivity(DashboardActivity::class.java).setup().get().also { looper.idle() }

    /** Clicks [view] a second after the last click (the search icon ignores quicker ones) and returns the section shown. */
    private fun DashboardActivity.tap(view: View): ListFragment {
        looper.idleFor(Duration.ofSeconds(1))
        view.performClick()
        // Idling after the click lets the fragment change commit before currentFragment is read.
        looper.idle()
        return currentFragment as ListFragment
    }

    /** Lets the drawer finish sliding: Android draws frames meanwhile, Robolectric only when asked. */
    private fun DashboardActivity.slide() {
        looper.idleFor(Duration.ofSeconds(1))
        window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        looper.idle()
    }

    /**
     * Builds the stream-list activity from the recorded intent and returns the ListFragment in its
     * container.
     */
    private fun streams(intent: Intent) = Robolectric.buildActivity(StreamFragmentActivity::class.java, intent).setup().get()
        .also { looper.idle() }.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ListFragment

    /**
     * The cast is unchecked because generic types are erased at run time; titles come back in
     * adapter order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun ListFragment.titles() = (binding!!.recyclerView.adapter as RowAdapter<Row>).items.map { it.title }

    private fun ListFragment.click(title: String): Intent {
        val list = binding!!.recyclerView
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls to it first and waits 100 ms for layout.
        list.scrollToPosition(titles().indexOf(title))
        looper.idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(titles().indexOf(title))!!.itemView.performClick()
        // The intent the click started, read from the activity's shadow.
        return shadowOf(requireActivity()).nextStartedActivity
    }

    @Test
    fun aSectionSetsTheHeaderListsItsStreamsAndSurvivesARestart() {
        // The controller is kept so this dashboard can be torn down. A dashboard built afterwards
        // must then show a SearchFragment, so the section choice has to outlive the activity.
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dash = controller.get()
        val movies = dash.tap(dash.binding.bottomBar.movieView)
        assertEquals("Movies", dash.binding.appBar.tvTitle.text)
        assertEquals(ColorUtils.getSelectedColor(dash), dash.binding.bottomBar.tvMovie.currentTextColor)
        assertEquals(listOf("Iron Harbor", "Last Signal", "The Long Field", "Paper Crowns", "Wrong Number"), movies.titles())
        controller.pause().stop().destroy()
        assertTrue(dashboard().currentFragment is SearchFragment)
    }

    @Test
    fun homeListsRecentWatchesThenTheNewestAndOpensASeries() {
        // A recent watch of series 201 for user 1. Home must list it first under "Night Desk",
        // ahead of "Wrong Number"; the rows from index 6 on are checked separately.
        sql("INSERT INTO table_recent_watches(userid, stream_id, stream_type, series_id) VALUES (?, ?, ?, ?)", "1", "2011", "series", "201")
        val home = dashboard().currentFragment as HomeFragment
        assertEquals(listOf("Night Desk", "Wrong Number"), home.titles().take(2))
        assertEquals(listOf("Orbit Nine", "Night Desk", "Harbor Lights"), home.titles().drop(6))
        val opened = home.click("Night Desk")
        assertEquals(SeriesDetailActivity::class.java.name, opened.component!!.className)
        // The details intent carries the series as a parcelable model under "model".
        assertEquals("201", opened.getParcelableExtra<StreamDataModel>("model")!!.seriesId)
    }

    @Test
    fun aCategoryOpensItsStreamsAndAMovieOpensItsDetails() {
        // Value 1 puts the movie section in category view, which is why the later tap can be cast
        // to CategoryFragment.
        prefs("movieDashboardContentView" to 1)
        val dash = dashboard()
        val categories = dash.tap(dash.binding.bottomBar.movieView) as CategoryFragment
        assertEquals(listOf("Action", "Drama", "Comedy"), categories.titles())
        val action = streams(categories.click("Action"))
        assertEquals(listOf("Iron Harbor", "Last Signal"), action.titles())
        val details = action.click("Last Signal")
        assertEquals(MovieDetailActivity::class.java.name, details.component!!.className)
        assertEquals("102", details.getParcelableExtra<StreamDataModel>("model")!!.streamId)
        // The category travels with the movie as its own extra, "11" for Action here.
        assertEquals("11", details.getStringExtra("category_id"))
    }

    @Test
    fun searchFiltersEveryStreamOfTheTypeAsTheUserTypes() {
        prefs("seriesDashboardContentView" to 1)
        val dash = dashboard()
        dash.tap(dash.binding.bottomBar.seriesView)
        // On the series section the search icon starts a separate stream-list activity; the live
        // test below shows it filtering in place instead.
        dash.tap(dash.binding.appBar.ivSearch)
        val search = streams(shadowOf(dash).nextStartedActivity)
        assertEquals(View.VISIBLE, search.binding!!.searchLayout.visibility)
        // An empty query lists all three series of the type.
        assertEquals(3, search.titles().size)
        search.binding!!.etSearch.setText("orbit")
        // No looper idle runs between setText and the assert, so filtering has to happen
        // synchronously.
        assertEquals(listOf("Orbit Nine"), search.titles())
        search.binding!!.etSearch.setText("nothing like it")
        assertEquals(View.VISIBLE, search.binding!!.tvNoData.visibility)
    }

    @Test
    fun liveSearchShowsTheFieldAndAChannelPlays() {
        // Value 3 gives a LiveFragment whose search field stays hidden until the search icon is
        // tapped.
        prefs("liveDashboardView" to 3)
        val dash = dashboard()
        val live = dash.tap(dash.binding.bottomBar.liveView) as LiveFragment
        assertEquals(View.GONE, live.binding!!.searchLayout.visibility)
        dash.tap(dash.binding.appBar.ivSearch)
        assertEquals(View.VISIBLE, live.binding!!.searchLayout.visibility)
        val player = live.click("Goal Sports HD")
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // Only the ending of the direct play URL is checked.
        assertTrue(player.getStringExtra("url")!!.endsWith("/live/demo/demo123/3.ts"))
    }

    @Test
    fun sortReordersTheListAndIsRemembered() {
        prefs("liveDashboardView" to 3)
        val dash = dashboard()
        dash.tap(dash.binding.bottomBar.liveView)
        dash.tap(dash.binding.appBar.ivSort)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        val zToA = listOf("World News 24", "Toon Town", "Goal Sports HD", "City Report")
        assertEquals(zToA, (dash.currentFragment as ListFragment).titles())
        dash.tap(dash.binding.bottomBar.homeView)
        // The order has to survive a trip home and back, so the choice must be stored rather than
        // held only by the fragment.
        assertEquals(zToA, dash.tap(dash.binding.bottomBar.liveView).titles())
    }

    @Test
    fun thePlaylistSectionListsPlaylistsAndTheirItems() {
        prefs(bool = "hideLiveTv")
        sql("INSERT INTO table_playlists(userid, name) VALUES (?, ?)", "1", "Weekend")
        // playlist_id "1" relies on the row inserted just before getting id 1.
        sql("INSERT INTO table_playlist_items(playlist_id, userid, stream_id, stream_type) VALUES (?, ?, ?, ?)", "1", "1", "103", "movie")
        val dash = dashboard()
        val playlists = dash.tap(dash.binding.bottomBar.playlistView)
        assertEquals("Playlist", dash.binding.appBar.tvTitle.text)
        assertEquals(listOf("Weekend"), playlists.titles())
        assertEquals(listOf("The Long Field"), streams(playlists.click("Weekend")).titles())
    }

    @Test
    fun theMenuOpensTheDrawerWhoseEntriesOpenTheirScreensAndBackClosesIt() {
        val dash = dashboard()
        val movies = dash.tap(dash.binding.bottomBar.movieView)
        dash.tap(dash.binding.appBar.ivMenu)
        dash.slide()
        assertTrue(dash.binding.drawer!!.isDrawerOpen(GravityCompat.START))
        val menu = dash.supportFragmentManager.findFragmentById(R.id.llDrawer) as DrawerFragment
        assertEquals(AboutActivity::class.java.name, menu.click("About").component!!.className)
        val restore = menu.click("Restore")
        assertEquals(BackUpActivity::class.java.name to "restore", restore.component!!.className to restore.action)
        // The first back press only closes the drawer and keeps the movie section. The second
        // returns home, and the third asks whether to exit.
        dash.onBackPressed()
        dash.slide()
        assertFalse(dash.binding.drawer!!.isDrawerOpen(GravityCompat.START))
        assertSame(movies, dash.currentFragment)
        dash.onBackPressed()
        looper.idle()
        assertTrue(dash.currentFragment is HomeFragment)
        dash.onBackPressed()
        assertEquals(dash.getString(R.string.exit), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text)
    }

    @Test
    fun refreshImportsAgainAndShowsTheSectionOnReturn() {
        val dash = dashboard()
        val before = dash.tap(dash.binding.appBar.ivRefresh!!)
        val import = shadowOf(dash).nextStartedActivity
        assertEquals(ImportActivity::class.java.name, import.component!!.className)
        // A RESULT_OK from the import screen must rebuild the section, so the fragment shown
        // afterwards is a different instance.
        shadowOf(dash).receiveResult(import, Activity.RESULT_OK, null)
        looper.idle()
        assertNotSame(before, dash.currentFragment)
    }

    @Test
    fun autoPlayReplaysTheLastLiveChannelAfterTheDelay() {
        prefs(bool = "auto_play_live_channel")
        // The last live channel watched is stream 2, and auto-play is switched on.
        sql("INSERT INTO table_recent_watches(userid, stream_id, stream_type, name) VALUES (?, ?, ?, ?)", "1", "2", "live", "City Report")
        val dash = dashboard()
        dash.tap(dash.binding.bottomBar.liveView)
        // Nothing starts at once. After two seconds the player is started for stream 2, as the
        // URL's "2.ts" ending shows.
        assertNull(shadowOf(dash).nextStartedActivity)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(shadowOf(dash).nextStartedActivity.getStringExtra("url")!!.endsWith("/live/demo/demo123/2.ts"))
    }

    @Test
    fun backFromASectionReturnsHome() {
        val dash = dashboard()
        dash.tap(dash.binding.bottomBar.seriesView)
        dash.onBackPressed()
        looper.idle()
        assertTrue(dash.currentFragment is HomeFragment)
        // Returning home also moves the selected colour back to the home label.
        assertEquals(ColorUtils.getSelectedColor(dash), dash.binding.bottomBar.tvHome.currentTextColor)
    }

    @Test
    fun lockedCategoriesAndTheirStreamsAreHidden() {
        // Category 11 is Action, whose movies are "Iron Harbor" and "Last Signal". Locking it must
        // hide them from home and from the movie list, and hide the category itself from the
        // category view.
        ParentalControlDataBase().setLocked("movie", "11", true)
        val dash = dashboard()
        assertTrue((dash.currentFragment as ListFragment).titles().none { it == "Iron Harbor" || it == "Last Signal" })
        assertEquals(listOf("The Long Field", "Paper Crowns", "Wrong Number"), dash.tap(dash.binding.bottomBar.movieView).titles())
        // Set after the dashboard already exists; it still applies, because the next tap builds
        // the section again.
        prefs("movieDashboardContentView" to 1)
        assertEquals(listOf("Drama", "Comedy"), dash.tap(dash.binding.bottomBar.movieView).titles())
    }
}
