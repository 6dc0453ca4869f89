/*
 * Robolectric tests for the series detail screen. Every test logs in first, opens the screen with
 * a StreamDataModel "model" extra, and waits for the view model's loading flag to turn false. They
 * check seasons and episodes, switching seasons, downloading an episode, the playlist dialog,
 * playing and resuming an episode, and switching to a grid layout. Other tests check that empty
 * fields are filled from a metadata lookup, that the favourite toggles, and what happens when the
 * panel has no episodes. Resuming works as in the movie tests: the player is paused after 3
 * seconds on a 60-second shadow media file.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.DetailsFixture.catalogue
import com.velbevel.devplayer.activities.DetailsFixture.confirm
import com.velbevel.devplayer.activities.DetailsFixture.count
import com.velbevel.devplayer.activities.DetailsFixture.row
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.players.ijk.activities.PlayerActivity
import mediadev.mediaxtream.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testing.loggedIn
import testing.until
import testing.Panel
import w3.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SeriesDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun login() = loggedIn()

    /**
     * The flag is compared with false, so a null value keeps waiting instead of counting as
     * loaded.
     */
    private fun open(model: StreamDataModel) = testing.open(SeriesDetailActivity::class.java) { putExtra("model", model) }.also { a -> until { a.viewModel.isLoading.value == false } }

    @Test
    fun showsThePanelsSeasonsPlaysAnEpisodeAndResumesIt() {
        val a = open(catalogue("201", "series"))
        // Series 201 has seasons 1 and 2. Season 1 lists two episodes, and S1E1 is current before
        // anything has been watched.
        assertEquals(listOf(1, 2), a.seasonNumbers)
        assertEquals(2, a.binding.recyclerView.adapter!!.itemCount)
        assertEquals("Play - S1E1", a.binding.tvCurrentEpisodeName.text.toString())
        assertEquals(4f, a.binding.includeInfoLayout.ratingBar.rating)
        a.binding.includeFavPlaylistTrailerLayout.layoutPlaylist.performClick()
        val playlists = ShadowDialog.getLatestDialog() as AlertDialog
        // The first entry of the playlist dialog is always the new-playlist item.
        assertEquals(app.getString(R.string.new_playlist), playlists.listView.adapter.getItem(0))
        playlists.dismiss()
        // The row's action view downloads that episode. Only the "Downloaded " prefix of the toast
        // is checked, so the file name is left open.
        a.binding.recyclerView.row(0).findViewById<View>(R.id.tvRowAction).performClick()
        until { ShadowToast.getTextOfLatestToast()?.startsWith("Downloaded ") == true }

        a.binding.ivDown.performClick()
        val seasons = ShadowDialog.getLatestDialog()
        // Picking row 1 of the season dialog switches to Season 2, which lists three episodes.
        seasons.findViewById<RecyclerView>(R.id.recyclerView).row(1).performClick()
        assertEquals("Season 2", a.binding.tvSeasonTitle.text.toString())
        assertEquals(3, a.binding.recyclerView.adapter!!.itemCount)

        a.binding.recyclerView.row(1).performClick()
        val play = shadowOf(a).nextStartedActivity
        // An episode URL is the panel URL, then /series/, the credentials, and the episode id with
        // its extension.
        val url = "${Panel.url}/series/demo/demo123/2022.mkv"
        assertEquals(url, play.getStringExtra("url"))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        Robolectric.buildActivity(PlayerActivity::class.java, play).setup().also {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }.pause()

        val again = open(catalogue("201", "series"))
        // After the pause, reopening the series makes the last played episode, S2E2, the current
        // one.
        assertEquals("Play - S2E2", again.binding.tvCurrentEpisodeName.text.toString())
        again.binding.recyclerView.row(1).performClick()
        // Playing a partly watched episode asks for confirmation first, and the resumed play must
        // seek past 1000 ms.
        confirm()
        assertTrue(shadowOf(again).nextStartedActivity.getLongExtra("seek", 0) > 1000)

        again.binding.ivType!!.performClick()
        // The layout switch moves the episode list to a grid with two columns.
        assertEquals(2, (again.binding.recyclerView.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun fillsEmptyFieldsFromTheMovieDatabaseAndKeepsTheFavourite() {
        // Points the metadata lookup URL at a path on the test panel.
        PreferenceStore.editor!!.putString("tmdb_url", "${Panel.url}/tmdb").apply()
        // The model has only a name, a series id and a type, so genre, director and description
        // must come from the lookup. The cast list showing marks that the lookup has finished.
        val a = open(StreamDataModel(name = "Orbit Nine", seriesId = "202", streamType = "series"))
        until { a.binding.castRecyclerView!!.visibility == View.VISIBLE }
        with(a.binding.includeInfoLayout) {
            assertEquals("Sci-Fi, Drama", tvGenre.text.toString())
            assertEquals(View.VISIBLE, layoutDirector.visibility)
            assertTrue(tvDescription.text.isNotEmpty())
        }
        val imported = open(catalogue("201", "series")).binding.includeInfoLayout
        until { imported.layoutDuration.visibility == View.VISIBLE }
        // A series opened from the catalogue also gets its missing duration, here "45 min".
        assertEquals("45 min", imported.tvDuration.text.toString())

        a.binding.includeFavPlaylistTrailerLayout.layoutFavourite.performClick()
        assertTrue(a.isFavourite)
        assertEquals(1, count("SELECT * FROM table_favourites WHERE userid=? AND stream_id=? AND stream_type=?", "1", "202", "series"))
        a.binding.includeFavPlaylistTrailerLayout.layoutFavourite.performClick()
        // The second click removes the row, and the count covers the whole table, so no favourite
        // is left.
        assertEquals(0, count("SELECT * FROM table_favourites"))
    }

    @Test
    fun saysSoWhenThePanelHasNoEpisodes() {
        // Series 999 has no episodes on the panel: the no-data text shows and a toast appears.
        val a = open(StreamDataModel(name = "Gone", seriesId = "999", streamType = "series"))
        assertEquals(View.VISIBLE, a.binding.tvNoDataFound.visibility)
        assertEquals(app.getString(R.string.no_episode_api_error), ShadowToast.getTextOfLatestToast())
    }
}
