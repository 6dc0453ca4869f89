/*
 * Checks three external-player screens under Robolectric: choosing a player for each content type,
 * removing players the user added, and adding an installed video app. Results are read back from
 * ExternalPlayerDatabase and the preference store. Confirmation dialogs are answered through
 * DetailsFixture.confirm, which also idles the main looper.
 */
package com.velbevel.devplayer.activities

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.DetailsFixture.confirm
import com.velbevel.devplayer.activities.DetailsFixture.row
import mediadev.mediaxtream.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import w3.ExternalPlayerDatabase
import w3.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class ExternalPlayersTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun playerSelectionListsSavesAndRestoresTheChoice() {
        val a = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get()
        // Reads the spinner labels through its adapter, in display order.
        val names = a.binding.spinnerMovie.adapter.let { ad -> List(ad.count) { ad.getItem(it).toString() } }
        assertEquals(listOf("Native Player", "Default Player", "MX Player", "VLC Player"), names)
        // Position 3 is "VLC Player" in the list above; choosing it must store its package under
        // "Movie_player_package_name", after the posted selection work runs.
        a.binding.spinnerMovie.setSelection(3)
        looper.idle()
        assertEquals("org.videolan.vlc", PreferenceStore.getString("Movie_player_package_name", ""))

        // A new instance must restore position 3 for movies and leave live at position 0.
        val again = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get()
        assertEquals(3, again.binding.spinnerMovie.selectedItemPosition)
        assertEquals(0, again.binding.spinnerLive.selectedItemPosition)
        // The table must hold two players at this point, although this test added none itself.
        assertEquals(2, ExternalPlayerDatabase().getAllPlayers().size)
        assertEquals(View.VISIBLE, again.binding.catchupSpinnerView!!.visibility)

        // With this login type the catch-up spinner is hidden, and the app-bar action opens the
        // added-players screen.
        PreferenceStore.editor!!.putString("login_type", "xtream code m3u").apply()
        val m3u = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get()
        assertEquals(View.GONE, m3u.binding.catchupSpinnerView!!.visibility)
        m3u.binding.includeAppBar.ivAction.performClick()
        assertEquals(AddedExternalPlayerActivity::class.java.name, shadowOf(m3u).nextStartedActivity.component!!.className)
    }

    @Test
    fun addedPlayersAreRemovedAfterConfirmation() {
        ExternalPlayerDatabase().run {
            addPlayer("MX Player", "com.mxtech.videoplayer.ad")
            addPlayer("VLC Player", "org.videolan.vlc")
        }
        val a = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup().get()
        // Row 0 is "MX Player". After confirmation only VLC's package remains, and the adapter
        // shrinks to one row.
        a.binding.recyclerView.row(0).findViewById<TextView>(R.id.tvRowAction).performClick()
        confirm()
        assertEquals(listOf("org.videolan.vlc"), ExternalPlayerDatabase().getAllPlayers().map { it.packageName })
        assertEquals(1, a.binding.recyclerView.adapter!!.itemCount)

        a.binding.includeAppBar.ivAdd.performClick()
        assertEquals(ShowExternalPlayerListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun anInstalledVideoPlayerIsPickedAndSaved() {
        val player = ComponentName("org.example.player", "org.example.player.Play")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addActivityIfNotPresent(player)
            addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("video/*") })
        }
        val a = Robolectric.buildActivity(ShowExternalPlayerListActivity::class.java).setup().get()
        a.binding.recyclerView.row(0).performClick()
        confirm()
        assertTrue(ExternalPlayerDatabase().isPlayerAdded("org.example.player"))
        // Saving the chosen player also closes the screen.
        assertTrue(a.isFinishing)
    }
}
