/*
 * Robolectric tests for the movie detail screen. Every test logs in first and opens the screen
 * with a StreamDataModel passed as the "model" extra, built either by DetailsFixture.catalogue or
 * by hand. Before any check, the test waits for the details progress bar to disappear. The tests
 * cover the plot, favourite toggling, play intents for the internal and an external player, the
 * trailer, downloading, adding to a playlist, and the related-movies list on large screens.
 * Resuming is checked by playing through PlayerActivity on a shadow media player, idling the main
 * looper, pausing, and then reading the "seek" extra of the next play intent.
 */
package com.velbevel.devplayer.activities

import adapters.MovieAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.velbevel.devplayer.activities.DetailsFixture.catalogue
import com.velbevel.devplayer.activities.DetailsFixture.count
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import storage.DatabaseHelper
import testing.loggedIn
import testing.until
import testing.Panel
import utils.DownloadUtils
import w3.PreferenceStore
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MovieDetailActivityTest {
    /**
     * The application context, used to look up the expected string resources.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so the play URLs below carry the demo/demo123 credentials.
     */
    @Before
    fun login() = loggedIn()

    /**
     * Opens the screen through testing.open and then waits until the loading progress bar is GONE,
     * so the panel details are in place before any assert.
     */
    private fun open(model: StreamDataModel) = testing.open(MovieDetailActivity::class.java) { putExtra("model", model) }.also { a -> until { a.binding.includeInfo.progressBarDetailsLoading.visibility == View.GONE } }

    @Test
    fun showsPanelPlotKeepsFavouriteAndPlaysFromWhereItStopped() {
        val a = open(catalogue("101", "movie"))
        assertTrue(a.binding.tvMovieDescription.text.startsWith("A dock worker"))

        val heart = a.binding.includeInfo.ivFavouriteHeart!!
        // Three clicks toggle the favourite on, off and on again. After each click the row count
        // goes 1, 0, 1, and the heart icon goes filled, outline, filled.
        listOf(1 to R.drawable.ic_favouritefill, 0 to R.drawable.ic_favourite, 1 to R.drawable.ic_favouritefill).forEach { (rows, icon) ->
            heart.performClick()
            assertEquals(rows, count("SELECT * FROM table_favourites WHERE userid=? AND stream_id=? AND stream_type=?", "1", "101", "movie"))
            assertEquals(icon, shadowOf(heart.drawable).createdFromResId)
        }
        assertTrue(a.isFavourite)

        a.binding.tvPlay!!.performClick()
        val play = shadowOf(a).nextStartedActivity
        // A play URL is the panel URL, then /movie/, the username, the password and the stream id
        // with its container extension.
        val url = "${Panel.url}/movie/demo/demo123/101.mp4"
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals(url, play.getStringExtra("url"))
        // The default of -1 tells a missing extra apart from a start at 0.
        assertEquals(0L, play.getLongExtra("seek", -1))

        // Registering a 60 000 ms duration for the URL lets the shadow player prepare. Idling 3
        // seconds then moves the playback position before the pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, play).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        player.pause()

        a.binding.tvPlay!!.performClick()
        // The second play must seek past 1000 ms, which shows the paused position was stored and
        // reused.
        assertTrue(shadowOf(a).nextStartedActivity.getLongExtra("seek", 0) > 1000)
    }

    @Test
    fun playsInTheChosenExternalPlayer() {
        // A stored player package makes play send ACTION_VIEW to that package instead of starting
        // PlayerActivity.
        PreferenceStore.editor!!.putString("Movie_player_package_name", "org.videolan.vlc").apply()
        val a = open(catalogue("102", "movie"))
        a.binding.tvPlay!!.performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("org.videolan.vlc", play.`package`)
        // This movie's URL ends in .mkv, so the extension comes from the entry and is not fixed.
        assertEquals("${Panel.url}/movie/demo/demo123/102.mkv", play.dataString)
    }

    @Test
    fun trailerPlaysInlineAndOpensOrSaysThereIsNone() {
        // With trailers enabled, the inline trailer view replaces the backdrop.
        PreferenceStore.editor!!.putBoolean("enableMovieTrailer", true).apply()
        val a = open(catalogue("103", "movie"))
        assertEquals(View.VISIBLE, a.binding.youtubePlayerView!!.visibility)
        assertEquals(View.GONE, a.binding.includeTopDetails!!.ivBackdrop!!.visibility)
        val button = a.binding.includeFavPlaylistTrailerLayout!!.btnWatchTrailer!!
        button.performClick()
        // The button starts an activity carrying the trailer id as the "youtube_trailer" extra.
        assertEquals("ScMzIvxBSi4", shadowOf(a).nextStartedActivity.getStringExtra("youtube_trailer"))

        // Id 999 has no entry on the panel, so there is no trailer: the inline view stays hidden
        // and the button only shows the error toast.
        val none = open(StreamDataModel(streamId = "999", name = "Gone", streamType = "movie"))
        assertEquals(View.GONE, none.binding.youtubePlayerView!!.visibility)
        none.binding.includeFavPlaylistTrailerLayout!!.btnWatchTrailer!!.performClick()
        assertEquals(app.getString(mediadev.mediaxtream.R.string.no_trailer_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadsTheMovieAndAddsItToAPlaylist() {
        val a = open(catalogue("104", "movie"))
        a.binding.includeFavPlaylistTrailerLayout!!.tvDownload.performClick()
        // The file is named after the movie title plus its extension, inside the Downloads folder.
        val file = File(DownloadUtils.folder("Downloads"), "Paper Crowns.mp4")
        until { ShadowToast.getTextOfLatestToast() == "Downloaded Paper Crowns" }
        // The download must be 64 × 1024 = 65 536 bytes long.
        assertEquals(64 * 1024L, file.length())

        // The playlist is inserted straight into the database after the screen has opened. The
        // button still shows, and the first dialog item adds this movie to "Weekend".
        DatabaseHelper().writableDatabase.execSQL("INSERT INTO table_playlists(userid, name) VALUES(?, ?)", arrayOf("1", "Weekend"))
        assertEquals(View.VISIBLE, a.binding.tvPlayList!!.visibility)
        a.binding.tvPlayList!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(1, count("SELECT * FROM table_playlists p JOIN table_playlist_items i ON i.playlist_id = p.id " +
            "WHERE p.userid=? AND p.name=? AND i.stream_id=? AND i.stream_type=?", "1", "Weekend", "104", "movie"))
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h720dp")
    fun largeScreensListTheCategorysMoviesOrSayThereAreNone() {
        val a = open(catalogue("101", "movie"))
        assertEquals(listOf("Last Signal"), (a.binding.recyclerView!!.adapter as MovieAdapter).items.map { it.name })
        assertEquals(View.VISIBLE, a.binding.layoutRelatedVideos!!.visibility)

        // Changing only the category to "99" leaves no related movies, so the empty message shows.
        val none = open(catalogue("101", "movie").apply { categoryId = "99" })
        assertEquals(View.VISIBLE, none.binding.tvNoRelatedMoviesFound!!.visibility)
    }
}
