/*
 * Robolectric tests for the app's utility screens: recordings and downloads, the speed test, the
 * update check, About, other apps, the web guide and the app-check layout. Screens are opened with
 * the shared open helper, which also idles the looper briefly. Tests that need the network point a
 * preference either at dead, where nothing answers, or at the local Panel server. They then poll
 * with until, because those requests finish on other threads and post back to the main looper.
 * Results are read back from view bindings, prefs and Robolectric's record of started activities.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevel.devplayer.players.ijk.activities.PlayerActivity
import g5.RecordingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import s4.PermissionUtils
import testing.Panel
import testing.idle
import testing.open
import testing.prefs
import testing.until
import utils.DownloadUtils
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolScreensTest {
    /**
     * A loopback port that the tests expect to refuse connections, which drives each screen's
     * error path.
     */
    private val dead = "http://127.0.0.1:1"

    @Test
    fun recordingsListTheFolderVideosToSearchSortShowAsGridAndPlay() {
        val folder = DownloadUtils.folder("Recording")
        // Modified times rise with the index: alpha.ts gets 1,000,000 ms, beta.mp4 2,000,000 and
        // notes.txt 3,000,000. Newest first therefore puts beta.mp4 before alpha.ts, and
        // notes.txt, though the newest, never appears in the list.
        listOf("alpha.ts", "beta.mp4", "notes.txt").forEachIndexed { i, name ->
            File(folder, name).apply { writeText("x") }.setLastModified(1_000_000L * (i + 1))
        }
        val screen = open(RecordingActivity::class.java, "Recording")
        val bar = screen.binding.includeAppBar
        val list = screen.binding.recyclerView
        fun names() = (list.adapter as RecordingAdapter).items.map { it.name }
        // The initial order is newest first by modification time.
        assertEquals(listOf("beta.mp4", "alpha.ts"), names())

        bar.ivSort.performClick()
        // One click on the sort icon reverses the order. Here that is both alphabetical and oldest
        // first, so the check accepts either reading.
        assertEquals(listOf("alpha.ts", "beta.mp4"), names())
        bar.ivListViewType.performClick()
        assertTrue(prefs.getBoolean("videodetailviewtype", false))
        assertTrue(list.layoutManager is GridLayoutManager)
        bar.ivSearch.performClick()
        // The search ignores case: "BET" still matches beta.mp4.
        bar.etSearch.setText("BET")
        assertEquals(listOf("beta.mp4"), names())

        // Gives the RecyclerView a pass of the looper to lay out its rows before the first one is
        // clicked.
        idle()
        list.getChildAt(0).performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // The player gets the file's plain filesystem path as its url extra.
        assertEquals(File(folder, "beta.mp4").path, play.getStringExtra("url"))
    }

    @Test
    fun noDownloadsShowTheNoDataViewAndARefusedPermissionOpensTheAppSettings() {
        // The "Downloads" action opens the same activity with a different title, and here it finds
        // no files, so the empty view shows.
        val screen = open(RecordingActivity::class.java, "Downloads")
        assertEquals("Download", screen.binding.includeAppBar.tvTitle.text)
        assertTrue(screen.binding.includeNoDataFoundView.llNoData.isShown)
        // When the storage request is denied, the screen sends the user to this app's page in the
        // system settings, started for a result.
        screen.onRequestPermissionsResult(PermissionUtils.STORAGE_REQUEST, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun theSpeedTestSaysWhenTheServerFailsAndShowsItsFigures() {
        prefs.edit().putString("speedtest_url", dead).apply()
        val screen = open(SpeedTestActivity::class.java)
        val view = screen.binding
        view.testButton.performClick()
        // The button stays disabled while a run is in progress. Its return to enabled marks the
        // end of the run, whether it succeeded or failed.
        until { view.testButton.isEnabled }
        assertEquals("The speed test server did not answer", ShadowToast.getTextOfLatestToast())

        prefs.edit().putString("speedtest_url", Panel.url + "/speedtest").apply()
        view.testButton.performClick()
        until { view.testButton.isEnabled }
        assertTrue(view.pingText.text.endsWith(" ms"))
        // Both rates show two decimals, for example "12.34 Mbps".
        listOf(view.downText, view.uplText).forEach { assertTrue(it.text.matches(Regex("\\d+\\.\\d\\d Mbps"))) }
        assertTrue(view.barSpeed.rotation > 0)
        assertEquals(240, SpeedTestActivity.calculateGaugeAngle(150.0))
        assertEquals(2, view.graphChart.childCount)
    }

    @Test
    fun theUpdateCheckSaysWhenTheServerFailsOrANewerVersionExists() {
        // The path is kept and only the host is unreachable, so the failure comes from the
        // connection alone.
        prefs.edit().putString("update_url", "$dead/update/latest").apply()
        val screen = open(AppUpdateActivity::class.java)
        val bar = screen.binding.includeAppBar
        until { bar.tvCurrentTitle?.text == "Could not reach the update server" }

        prefs.edit().putString("update_url", Panel.url + "/update/latest").apply()
        // The positive button repeats the check on the same screen, now reading the new URL from
        // prefs.
        screen.binding.includeButton.btnPositive.performClick()
        until { bar.tvCurrentTitle?.text == "Update available" }
        // The version shown is the one the panel's /update/latest returns.
        assertEquals("1.6", bar.tvCurrentVersion?.text)
    }

    @Test
    fun aboutShowsTheVersionAndAnIconOpensItsLink() {
        val screen = open(AboutActivity::class.java)
        assertEquals("Version-1.5", screen.binding.tvAppVersion.text)
        screen.binding.ivSkype.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        // Action and data are compared as one Pair, so a failure reports both.
        assertEquals(Intent.ACTION_VIEW to "skype:?chat", intent.action to intent.dataString)
    }

    @Test
    fun anOtherAppOpensWhenInstalledElseItsStorePage() {
        val diary = ComponentName("com.example.personaldiary", "com.example.personaldiary.Main")
        // Registering the package's activity with a MAIN/LAUNCHER filter makes the package manager
        // treat the diary app as installed and launchable.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addActivityIfNotPresent(diary)
            addIntentFilterForActivity(diary, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val screen = open(OtherAppActivity::class.java)
        screen.binding.tvInstallDiary.performClick()
        assertEquals(diary, shadowOf(screen).nextStartedActivity.component)
        screen.binding.tvInstallMediaPlayer.performClick()
        assertEquals("market://details?id=com.example.mediaplayer", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun sportGuidesLoadTheGivenOrDefaultPageWithProgressWhileLoading() {
        val page = "$dead/guide"
        val screen = open(WebViewActivity::class.java) { putExtra("url", page) }
        val web = shadowOf(screen.binding.webView)
        assertEquals(page, web.lastLoadedUrl)
        val progress = screen.binding.includeProgressBar.lltProgressBar
        assertTrue(progress.isShown)
        // Robolectric loads no pages, so onPageFinished is called by hand to trigger the hiding of
        // the progress bar.
        web.webViewClient.onPageFinished(screen.binding.webView, page)
        assertFalse(progress.isShown)
        // With no url extra, the screen loads its default guide page.
        assertTrue(shadowOf(open(WebViewActivity::class.java).binding.webView).lastLoadedUrl.startsWith("https://www.tvsportguide.com/"))
    }

    @Test
    fun theAppCheckShowsItsLayout() {
        // The layout is inflated straight from the application context, without starting
        // Check123Activity.
        val check = Check123Activity.Check123Inflater.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        assertEquals("App check failed", check.tvCheckFailed.text)
    }
}
