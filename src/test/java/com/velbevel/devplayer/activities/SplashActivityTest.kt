/*
 * Robolectric tests of where SplashActivity goes next. Each test seeds PreferenceStore or the
 * database, builds the splash, advances the main looper past its delay and checks which activity
 * was started. screenAfterSplash is the shared path: it first checks that nothing has started,
 * then runs the delay and expects the splash to be finishing. The fingerprint test builds the
 * splash itself, because with the lock on nothing may start until ShadowBiometricPrompt reports a
 * successful scan.
 */
package com.velbevel.devplayer.activities

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import storage.DatabaseHelper
import w3.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** Runs the splash until it navigates and returns the screen it opened. */
    private fun screenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Checked before the looper moves, so a splash that navigated during setup would fail here
        // rather than pass for the wrong reason.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // The 2000 ms of looper time must cover the splash delay; if the delay grows past it,
        // nothing has started yet and the isFinishing check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun withoutImportedDataTheSplashOpensTheImport() {
        assertEquals(ImportActivity::class.java.name, screenAfterSplash())
    }

    @Test
    fun withImportedDataTheSplashOpensTheDashboard() {
        PreferenceStore.editor?.putString("userId", "7")?.apply()
        // The category row uses userid "7", the same value just stored as the userId preference.
        DatabaseHelper().writableDatabase.execSQL(
            "INSERT INTO table_categories(userid, category_id, category_name, category_type) VALUES (?, ?, ?, ?)",
            arrayOf("7", "1", "News", "live")
        )
        assertEquals(DashboardActivity::class.java.name, screenAfterSplash())
    }

    @Test
    fun aDayOldImportDateClearsTheApiStatusFlags() {
        // 2000-01-01 is far more than a day before any run, so the stored import date is stale.
        // The flag is set to true first, so the test can only pass if the splash clears it.
        PreferenceStore.editor?.putString("date", "2000-01-01")?.putBoolean("movieDataApiStatus", true)?.apply()
        screenAfterSplash()
        // Reading with a default of true means that a removed key fails the check just as an
        // unchanged true would; only an explicit false passes.
        assertFalse(PreferenceStore.prefs!!.getBoolean("movieDataApiStatus", true))
    }

    @Test
    fun theFingerprintLockHoldsTheSplashUntilAFingerprintIsRecognised() {
        PreferenceStore.editor?.putBoolean("appFingerprintLock", true)?.putBoolean("userLogin", true)?.apply()
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // The full 2000 ms has passed, yet the splash must not have moved on while the prompt is
        // waiting.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
        // No catalogue data was seeded here, so after the scan the splash goes on to the import
        // screen, as in the first test.
        assertEquals(ImportActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }
}
