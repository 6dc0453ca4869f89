/*
 * Robolectric tests for the profile list, the add and edit forms, and logging in from a profile.
 * Profiles are stored through Profiles.save, or entered by filling the form, and each test reopens
 * MultiUserActivity and idles the main looper so the list is loaded. Clicking a row logs in with
 * the stored profile. On success, the panel's account fields go into the preference store and the
 * import screen opens. On failure, a toast appears and the app stays on the list. For M3U
 * profiles, the playlist import is checked by querying table_streams and table_categories.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.Profiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import s4.DeviceUtils
import storage.DatabaseHelper
import testing.Panel
import testing.started
import testing.until
import w3.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    /**
     * Runs every task pending on the main looper, so list loading and reloads finish before rows
     * are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * A null intent lets Robolectric use its default start intent.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(cls, intent).setup().get()
    /**
     * Idling right after setup is what gives the list its rows.
     */
    private fun list() = open(MultiUserActivity::class.java).also { idle() }
    /**
     * Reads the row view at child index i of the recycler, so only rows that have been laid out
     * can be reached.
     */
    private fun row(list: MultiUserActivity, i: Int = 0) = list.binding.recyclerView.getChildAt(i)
    /**
     * The defaults are an Xtream profile on the test panel with the credentials it accepts. The
     * null id leaves id assignment to the store.
     */
    private fun saveProfile(type: String = Profiles.XTREAM, url: String = Panel.url, user: String = "demo", pass: String = "demo123") =
        Profiles.save(MultiUserDBModel(null, "Home", type, url, user, pass))
    private fun prefs() = PreferenceStore.prefs!!

    /**
     * Sets name, URL, username and password from values by position, so at least four values are
     * needed, and then clicks save.
     */
    private fun AddProfileActivity.fill(vararg values: String) = with(binding) {
        listOf(etName, etUrl, etUsername, etPassword).forEachIndexed { i, field -> field.setText(values[i]) }
        btnSave.performClick()
    }

    @Test
    fun aProfileAddedFromTheEmptyListShowsInTheList() {
        val empty = list()
        assertEquals(View.VISIBLE, empty.binding.emptyView.visibility)
        empty.binding.addUserView.performClick()
        val form = open(AddProfileActivity::class.java, started(empty))
        assertTrue(form.binding.rbXtream.isChecked)
        // The form starts the next screen, and that intent is checked to be MultiUserActivity
        // before a new list is built from it.
        form.fill("Home", Panel.url, "demo", "demo123")
        val list = open(MultiUserActivity::class.java, started(form).also { assertEquals(MultiUserActivity::class.java.name, it.component!!.className) })
        idle()
        assertEquals(View.GONE, list.binding.emptyView.visibility)
        assertEquals("Home", row(list).findViewById<TextView>(mediadev.mediaxtream.R.id.tvRowTitle).text)
    }

    @Test
    fun anEmptyFieldIsRefused() {
        val form = open(AddProfileActivity::class.java)
        // A password made only of a space counts as empty: a toast appears, focus moves to the
        // password field, the form stays open and nothing is saved.
        form.fill("Home", Panel.url, "demo", " ")
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast())
        assertTrue(form.binding.etPassword.isFocused)
        assertFalse(form.isFinishing)
        assertTrue(Profiles.all().isEmpty())
    }

    @Test
    fun theWelcomeScreenOpensTheFormForAPlaylist() {
        val list = list()
        list.binding.includeAppBar.actionButton.performClick()
        val home = open(HomeActivity::class.java, started(list))
        home.binding.tvLoadYourPlaylistUrl.performClick()
        // The welcome screen's playlist link opens the form with M3U preselected instead of
        // Xtream.
        assertTrue(open(AddProfileActivity::class.java, started(home)).binding.rbM3u.isChecked)
    }

    @Test
    fun restoreAndBackAreOffered() {
        val list = list()
        list.binding.restoreBackupView.performClick()
        assertEquals(RestoreActivity::class.java.name, started(list).component!!.className)
        // Back on the list opens a confirmation dialog instead of finishing.
        list.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(list.isFinishing)
    }

    @Test
    fun anEditedProfileReturnsOkAndTheListReloads() {
        saveProfile()
        val list = list()
        row(list).findViewById<View>(mediadev.mediaxtream.R.id.tvRowAction).performClick()
        // The edit form is started for a result. The same request intent builds the form and later
        // carries the OK result back to the list.
        val request = shadowOf(list).nextStartedActivityForResult
        val form = open(EditProfileActivity::class.java, request.intent)
        assertEquals("demo", form.binding.etUsername.text.toString())
        form.fill("Office", Panel.url, "demo", "demo123")
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertTrue(form.isFinishing)
        // The result is fed back by hand, and idle then runs the reload.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("Office", row(list).findViewById<TextView>(mediadev.mediaxtream.R.id.tvRowTitle).text)
        // The edit replaced the profile in place: there is still one profile, now titled "Office".
        assertEquals(1, Profiles.all().size)
    }

    @Test
    fun aConfirmedDeleteEmptiesTheListAndFocusesAdd() {
        saveProfile()
        val list = list()
        row(list).findViewById<View>(mediadev.mediaxtream.R.id.tvRowAction2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, list.binding.emptyView.visibility)
        // Once the last profile is gone, focus moves to the add view.
        assertTrue(list.binding.addUserView.isFocused)
        assertTrue(Profiles.all().isEmpty())
    }

    @Test
    fun aPanelLoginStoresTheAccountAndOpensTheImport() {
        saveProfile()
        val list = list()
        row(list).performClick()
        assertEquals(ImportActivity::class.java.name, started(list).component!!.className)
        // Each key is read as a string, createdAt included, which is stored as a value in seconds.
        assertEquals(listOf(Panel.url, "demo", "1", "xtream code api", "Active", "0", "2", "No", "1704067200"),
            listOf("url", "username", "userId", "login_type", "status", "activeconnection", "MaxConnection", "istrail", "createdAt")
                .map { prefs().getString(it, null) })
        assertTrue(prefs().getBoolean("userLogin", false))
    }

    /**
     * Stores a profile with the given values, clicks it, and waits for a toast. It then checks
     * that nothing was started, the list is still open and no login was stored, and returns the
     * toast text for the caller to compare.
     */
    private fun failedLogin(url: String, user: String, pass: String, type: String = Profiles.XTREAM): String? {
        saveProfile(type, url, user, pass)
        val list = list()
        row(list).performClick()
        until { ShadowToast.shownToastCount() > 0 }
        assertEquals(null, shadowOf(list).nextStartedActivity)
        assertFalse(list.isFinishing)
        assertFalse(prefs().getBoolean("userLogin", false))
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aWrongPasswordShowsAMessageAndStays() =
        assertEquals("Wrong username or password.", failedLogin(Panel.url, "demo", "nope"))

    @Test
    fun anExpiredAccountIsRefused() =
        assertEquals("This account is not active (Expired).", failedLogin(Panel.url, "old", "old123"))

    @Test
    fun anUnreachableUrlShowsAMessage() =
        assertEquals("Could not reach the server. Check the URL and your connection.", failedLogin("http://127.0.0.1:1", "demo", "demo123"))

    /**
     * This panel path answers but holds no playlist entries, so an M3U login is refused with its
     * own message.
     */
    @Test
    fun aUrlWithoutAPlaylistShowsAMessage() =
        assertEquals("This URL gave no playlist entries.", failedLogin("${Panel.url}/speedtest/ping", "demo", "demo123", Profiles.M3U))

    @Test
    fun aPlaylistLoginImportsThePlaylistAndOpensTheDashboard() {
        // An M3U profile whose URL is the panel's playlist endpoint with the demo credentials.
        saveProfile(Profiles.M3U, "${Panel.url}/get.php?username=demo&password=demo123&type=m3u_plus&output=ts")
        val list = list()
        row(list).performClick()
        val import = open(ImportM3uActivity::class.java, started(list).also { assertEquals(ImportM3uActivity::class.java.name, it.component!!.className) })
        assertEquals("xtream code m3u", prefs().getString("login_type", null))
        assertEquals(DashboardActivity::class.java.name, started(import).component!!.className)
        assertTrue(DeviceUtils.hasImportedData())
        DatabaseHelper().readableDatabase.rawQuery(
            "SELECT stream_type, COUNT(*), MIN(url) FROM table_streams WHERE userid=? GROUP BY stream_type ORDER BY stream_type", arrayOf("1")
        ).use {
            // Reads rows until moveToNext returns false, pairing each stream type with its
            // smallest URL.
            val types = generateSequence { if (it.moveToNext()) it.getString(0) to it.getString(2) else null }.toList()
            // The GROUP BY is ordered by stream_type, so the three types arrive in alphabetical
            // order.
            assertEquals(listOf("live", "movie", "series"), types.map { t -> t.first })
            // Each type's URLs are built as panel URL, then the type, then the credentials, so the
            // smallest URL of each group must start with that prefix.
            types.forEach { (type, url) -> assertTrue(url, url.startsWith("${Panel.url}/$type/demo/demo123/")) }
        }
        // The join also filters on category_type "live", so a "News" category of another type
        // cannot match.
        DatabaseHelper().readableDatabase.rawQuery("SELECT s.name FROM table_streams s JOIN table_categories c ON " +
            "c.category_id=s.category_id AND c.category_type=? WHERE c.category_name=? AND s.stream_type=?", arrayOf("live", "News", "live")
        ).use { assertTrue(it.moveToFirst() && it.getString(0) == "World News 24") }
    }
}
