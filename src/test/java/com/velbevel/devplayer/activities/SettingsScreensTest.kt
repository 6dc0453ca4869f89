/*
 * Robolectric tests for the settings screens: theme, language, parental control, and back-up and
 * restore. Values are seeded through prefs, ParentalControlDataBase or DatabaseHelper. The screen
 * is opened with testing.open, buttons are clicked, and the results are read back from the same
 * stores or from the back-up JSON file. Parental control starts behind a password dialog that the
 * enter helper fills in. The back-up tests write a file, change or delete data, and restore from
 * either the default back-up path or a document picked through a shadowed picker result.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import mediadev.mediaxtream.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.DatabaseHelper
import testing.idle
import testing.loggedIn
import testing.open
import testing.prefs
import testing.tree
import testing.until
import utils.ViewUtils
import w3.ParentalControlDataBase
import w3.PreferenceStore
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @Test
    fun aChosenThemeIsSavedAndPaintsTheScreen() {
        // Theme 2 is seeded so the screen's initial radio selection can be checked.
        prefs.edit().putInt("themes", 2).apply()
        val screen = open(ThemeActivity::class.java)
        assertTrue(screen.binding.radioTheme2.isChecked)
        screen.binding.radioTheme5.performClick()
        // Clicking a theme saves it at once, without a separate save step.
        assertEquals(5, prefs.getInt("themes", 0))
        val theme5 = ContextCompat.getColor(screen, R.color.theme5)
        // The window's decor view and the root layout are both repainted with the chosen theme
        // color.
        assertEquals(theme5, (screen.window.decorView.background as ColorDrawable).color)
        assertEquals(theme5, (screen.binding.root.background as ColorDrawable).color)
    }

    @Test
    fun aChosenLanguageIsSavedAndBecomesTheLocale() {
        val languages = open(AppLanguageActivity::class.java).binding.radioGroupLanguage
        // Thirteen languages are offered. The first is checked when no language is stored, and the
        // third is French.
        assertEquals(13, languages.childCount)
        assertTrue((languages.getChildAt(0) as RadioButton).isChecked)
        val french = languages.getChildAt(2) as RadioButton
        assertEquals("Français", french.text)
        french.performClick()
        assertEquals("fr", prefs.getString("language", null))
        // The new locale shows in the resources the radio group sees.
        assertEquals("fr", languages.resources.configuration.locales[0].language)
    }

    /**
     * Fills the first EditText found in the latest dialog's view tree with the password, presses
     * the positive button, and idles the looper. It returns the dialog so callers can check
     * whether it stayed open.
     */
    private fun enter(password: String): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.tree().filterIsInstance<EditText>().first().setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    @Test
    fun theFirstPasswordIsKeptAndOpensTabsThatLockCategoriesAndChangeIt() {
        loggedIn()
        val screen = open(ParentalControlActivity::class.java)
        // With no password stored yet, the first one entered is saved and opens the tabs.
        enter("1234")
        assertEquals("1234", ParentalControlDataBase().password)
        val pager = screen.binding.viewPager
        val tabs = pager.adapter!!
        assertEquals(listOf("Movies", "Series", "Live", "Update"), (0 until tabs.count).map { tabs.getPageTitle(it) })
        // The movie tab loads its category switches in the background, so the test waits for the
        // "Drama" switch before clicking it.
        until { pager.tree().any { it is SwitchCompat && it.text == "Drama" } }
        pager.tree().first { it is SwitchCompat && it.text == "Drama" }.performClick()
        // Turning the switch locks category "12" for movies.
        assertEquals(setOf("12"), ParentalControlDataBase().lockedCategories("movie"))

        // Page 3 is the "Update" tab, and its fields are looked up only after the page has been
        // created.
        pager.currentItem = 3
        until { pager.findViewById<View>(R.id.etNewPassword) != null }
        pager.findViewById<EditText>(R.id.etNewPassword).setText("5678")
        pager.findViewById<EditText>(R.id.etConfirmPassword).setText("5678")
        pager.findViewById<View>(R.id.btnSavePassword).performClick()
        assertEquals("5678", ParentalControlDataBase().password)

        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // Leaving with back after a successful entry finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aWrongPasswordIsRefusedAndCancelGoesBackWithoutAResult() {
        loggedIn(import = false)
        ParentalControlDataBase().password = "1234"
        val screen = open(ParentalControlActivity::class.java)
        val dialog = enter("9999")
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // A wrong password toasts and keeps the dialog open. The pager gets no adapter, so no tab
        // is built.
        assertNull(screen.binding.viewPager.adapter)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
        // Cancelling finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    /**
     * Reads stream_id from every favourite row by calling moveToNext once for each of the cursor's
     * rows.
     */
    private fun favourites() = DatabaseHelper().readableDatabase.rawQuery("SELECT stream_id FROM table_favourites", null)
        .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test
    fun theTickedPartsAreBackedUpAndRestored() {
        val db = DatabaseHelper().writableDatabase
        // Seeds a favourite, a recent watch, a theme and a URL, so the back-up contents can be
        // checked against what was ticked.
        db.execSQL("INSERT INTO table_favourites VALUES (?, ?, ?)", arrayOf("1", "101", "movie"))
        db.execSQL("INSERT INTO table_recent_watches(userid, stream_id) VALUES (?, ?)", arrayOf("1", "102"))
        prefs.edit().putInt("themes", 2).putString("url", "http://panel").apply()

        // The "BackUp" argument opens the screen for saving. Recent watches are unticked before
        // saving.
        val backUp = open(BackUpActivity::class.java, "BackUp")
        backUp.binding.checkboxRecentWatch.isChecked = false
        backUp.binding.includedButton.btnFocused.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Back-up saved" }
        val saved = JSONObject(File(ViewUtils.getBackUpPath()).readText())
        assertTrue(saved.has("table_favourites") && saved.has("table_users"))
        // Unticked tables are left out, and the settings section does not carry the panel URL.
        assertFalse(saved.has("table_recent_watches") || saved.getJSONObject("settings").has("url"))

        db.delete("table_favourites", null, null)
        prefs.edit().putInt("themes", 5).apply()
        // The same screen opened with "restore" shows the default back-up path and, on success,
        // finishes with RESULT_OK.
        val restore = open(BackUpActivity::class.java, "restore")
        assertEquals(ViewUtils.getBackUpPath(), restore.binding.tvPath.text)
        restore.binding.includedButton.btnFocused.performClick()
        until { restore.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(restore).resultCode)
        assertEquals(listOf("101"), favourites())
        // Restoring brings back the deleted favourite and the theme saved as 2, overwriting the 5
        // set after the back-up.
        assertEquals(2, prefs.getInt("themes", 0))
    }

    @Test
    fun aBackUpToAPickedDocumentIsRestoredFromIt() {
        DatabaseHelper().writableDatabase.execSQL("INSERT INTO table_favourites VALUES (?, ?, ?)", arrayOf("1", "101", "movie"))
        // The same picked file URI serves as the save target and then as the restore source.
        val picked = Intent().setData(Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "picked.dev")))
        // Clicks browse, checks which picker action was requested, and feeds the picked URI back
        // as an OK result. It then presses the main button to save or restore.
        fun pickAndGo(screen: BackUpActivity, picker: String) = screen.also {
            it.binding.btnBrowse.performClick()
            val pick = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(picker, pick.action)
            shadowOf(it).receiveResult(pick, Activity.RESULT_OK, picked)
            it.binding.includedButton.btnFocused.performClick()
        }
        pickAndGo(open(BackUpActivity::class.java, "BackUp"), Intent.ACTION_CREATE_DOCUMENT)
        until { ShadowToast.getTextOfLatestToast() == "Back-up saved" }
        DatabaseHelper().writableDatabase.delete("table_favourites", null, null)
        val restore = pickAndGo(open(BackUpActivity::class.java, "restore"), Intent.ACTION_OPEN_DOCUMENT)
        until { restore.isFinishing }
        assertEquals(listOf("101"), favourites())
    }

    @Test
    fun aRestoreWithoutAFileOrFromAnotherFileIsRefused() {
        // With no file at the default path, restore refuses at once with a toast.
        File(ViewUtils.getBackUpPath()).delete()
        val none = open(BackUpActivity::class.java, "restore")
        none.binding.includedButton.btnFocused.performClick()
        assertEquals("Please select a file.", ShadowToast.getTextOfLatestToast())

        // A file holding only an empty table_favourites array is refused as not a back-up of the
        // app.
        File(ViewUtils.getBackUpPath()).writeText("{\"table_favourites\":[]}")
        val other = open(BackUpActivity::class.java, "restore")
        other.binding.includedButton.btnFocused.performClick()
        until { ShadowToast.getTextOfLatestToast() == "This file is not a back-up of the app" }
        // Neither refused restore closes its screen.
        assertFalse(none.isFinishing || other.isFinishing)
    }
}
