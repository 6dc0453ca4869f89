package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import w3.PreferenceStore

/** Imports the logged-in user's catalogue, then opens the dashboard; with no user, the profiles. */
open class ImportActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loggedIn = PreferenceStore.prefs?.getBoolean("userLogin", false) ?: false
        startActivity(Intent(this, if (loggedIn) DashboardActivity::class.java else MultiUserActivity::class.java))
        finish()
    }
}

/** Imports the catalogue of a playlist login. */
class ImportM3uActivity : ImportActivity()

/** Adds a profile. */
open class AddProfileActivity : AppCompatActivity()

/** Edits the profile in the "model" extra. */
class EditProfileActivity : AddProfileActivity()
