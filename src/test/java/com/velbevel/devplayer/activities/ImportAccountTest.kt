/*
 * Robolectric tests that drive the import screen, the dashboard and the account info screen, and
 * check which activity each one starts next and what each one writes to the preference store and
 * the database. Most tests first set up a login with loggedIn. Some then point the stored "url"
 * preference at local port 1 so that every panel request fails. The activity is built and set up
 * through Robolectric and read back through started, its shadow, PreferenceStore.prefs and
 * DatabaseHelper. Where work finishes in the background, until is given the condition the later
 * asserts depend on.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.ComponentName
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import s4.DeviceUtils
import storage.DatabaseHelper
import testing.loggedIn
import testing.started
import testing.until
import w3.PreferenceStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ImportAccountTest {
    /**
     * The !! makes a test stop with a null-pointer error if the preference store was never set up.
     */
    private fun prefs() = PreferenceStore.prefs!!
    /**
     * Compares screens by the fully qualified class name in the component of the intent that
     * started returns for the activity.
     */
    private fun className(activity: Activity) = started(activity).component!!.className

    @Test
    fun theImportShowsItsProgressThenOpensTheDashboard() {
        // With import = false, the import run below is what the hasImportedData check and the
        // "liveDataApiStatus" and "date" preferences depend on.
        loggedIn(import = false)
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        assertEquals("Importing channels, movies and series…", import.findViewById<TextView>(mediadev.mediaxtream.R.id.tvImportStatus).text)
        assertEquals(DashboardActivity::class.java.name, className(import))
        assertTrue(DeviceUtils.hasImportedData())
        assertTrue(prefs().getBoolean("liveDataApiStatus", false))
        // The stored "date" must equal today formatted as yyyy-MM-dd in the default locale.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), prefs().getString("date", null))
    }

    @Test
    fun withoutALoginTheImportOpensTheProfiles() {
        // No loggedIn call is made here, so no login is stored and the import routes to the
        // profile list instead of the dashboard.
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        assertEquals(MultiUserActivity::class.java.name, className(import))
    }

    @Test
    fun theDashboardsRefreshGetsOkBackInsteadOfANewDashboard() {
        loggedIn()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.binding.appBar.ivRefresh!!.performClick()
        // The import is built from the intent that the dashboard's refresh click started.
        val controller = Robolectric.buildActivity(ImportActivity::class.java, started(dashboard))
        // The calling activity is set before setup, so the import sees it was started for a result
        // by the dashboard.
        shadowOf(controller.get()).setCallingActivity(ComponentName(dashboard, DashboardActivity::class.java))
        val import = controller.setup().get()
        until { import.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(import).resultCode)
        // No further intent is queued, which shows the import answered the dashboard with OK
        // instead of opening a second dashboard.
        assertNull(shadowOf(import).nextStartedActivity)
    }

    @Test
    fun aFailedImportOffersALogOut() {
        loggedIn(import = false)
        // Port 1 on the loopback address is expected to refuse the connection, which makes the
        // import fail and show its failure layout.
        PreferenceStore.editor!!.putString("url", "http://127.0.0.1:1").apply()
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        val failed = import.findViewById<View>(mediadev.mediaxtream.R.id.llImportFailed)
        until { failed.visibility == View.VISIBLE }
        import.findViewById<View>(mediadev.mediaxtream.R.id.btnLogOut).performClick()
        assertEquals(MultiUserActivity::class.java.name, className(import))
        // The default is true, so this passes only if "userLogin" was actually stored as false.
        assertFalse(prefs().getBoolean("userLogin", true))
    }

    @Test
    fun aPlaylistEntryWithoutTypeOrGroupIsALiveChannelInOther() {
        loggedIn(import = false)
        // The "xtream code m3u" login type makes the import read playlist.m3u from the app's files
        // directory.
        PreferenceStore.editor!!.putString("login_type", "xtream code m3u").apply()
        File(RuntimeEnvironment.getApplication().filesDir, "playlist.m3u")
            .writeText("#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://x/l.png\",News, Weather\nhttp://tv.example/ch/7.m3u8\n")
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java).setup().get()
        started(import)
        // The streams are joined to their categories by category_id, and the six columns are read
        // by index 0..5 in the order they are selected.
        DatabaseHelper().readableDatabase.rawQuery("SELECT s.name, s.stream_type, s.stream_icon, c.category_name, " +
            "c.category_type, s.url FROM table_streams s JOIN table_categories c ON c.category_id=s.category_id", null).use {
            assertTrue(it.moveToFirst())
            // When an entry has no type, the stream becomes "live". When it has no group, it goes
            // into a category named "Other" of type "live".
            assertEquals(listOf("News, Weather", "live", "http://x/l.png", "Other", "live", "http://tv.example/ch/7.m3u8"),
                (0..5).map { i -> it.getString(i) })
        }
    }

    @Test
    fun aDashboardWithoutASessionLogsOut() {
        // Only "userLogin" and "userId" are set, with no loggedIn call, so the dashboard must log
        // out, clear both keys and open the profiles.
        PreferenceStore.editor!!.putBoolean("userLogin", true).putString("userId", "1").apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertEquals(MultiUserActivity::class.java.name, className(dashboard))
        assertNull(shadowOf(dashboard).nextStartedActivity)
        assertFalse(prefs().getBoolean("userLogin", true))
        // A null default means the key must be absent, not just empty.
        assertNull(prefs().getString("userId", null))
    }

    @Test
    fun theDashboardLogsOutAnAccountThePanelReportsExpired() {
        // These are the credentials the panel reports as expired, as ProfilesTest's failed login
        // shows.
        loggedIn("old", "old123")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertEquals(MultiUserActivity::class.java.name, className(dashboard))
        assertFalse(prefs().getBoolean("userLogin", true))
    }

    @Test
    fun accountInfoShowsTheStoredFieldsAndRefreshesThem() {
        loggedIn(import = false)
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        with(info.binding) {
            // The four fields are compared in order. Before the refresh, active connection and
            // created-at show "N/A".
            assertEquals(listOf("demo", "Active", "N/A", "N/A"), listOf(tvUsername, tvAccountStatus, tvActiveConnection, tvCreatedAt).map { it.text.toString() })
            includedButton.btnRefresh.performClick()
            // The refresh counts as done once max connection shows "2".
            until { tvMaxConnection.text == "2" }
            // The panel stores createdAt in seconds (1704067200 in ProfilesTest), so the screen
            // formats 1704067200 × 1000 milliseconds as "MMMM d, yyyy".
            assertEquals(SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(Date(1704067200000)), tvCreatedAt.text.toString())
            assertEquals("No", tvIsTrail.text.toString())
        }
    }

    @Test
    fun aRefreshWithoutThePanelShowsAMessageAndKeepsTheFields() {
        loggedIn(import = false)
        PreferenceStore.editor!!.putString("url", "http://127.0.0.1:1").apply()
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        info.binding.includedButton.btnRefresh.performClick()
        // A failed refresh reports through a toast, and the status field keeps its stored
        // "Active".
        until { ShadowToast.shownToastCount() > 0 }
        assertEquals("Could not reach the server. Check the URL and your connection.", ShadowToast.getTextOfLatestToast())
        assertEquals("Active", info.binding.tvAccountStatus.text.toString())
    }
}
