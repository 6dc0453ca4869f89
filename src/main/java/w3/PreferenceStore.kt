package w3

import android.content.Context
import android.content.SharedPreferences
import com.velbevel.devplayer.activities.AppActivity

/**
 * The app's one preferences file. Every screen reads it under the name its code uses
 * (preferences, getPreferences, sharedPreferences, prefs).
 */
object PreferenceStore {
    val preferences: SharedPreferences?
        get() = AppActivity.getInstance().getSharedPreferences("mediaxtream", Context.MODE_PRIVATE)
    val getPreferences get() = preferences
    val sharedPreferences get() = preferences
    val prefs get() = preferences
    val editor: SharedPreferences.Editor? get() = preferences?.edit()

    /** The logged-in profile, "-1" with none: the user the local data belongs to. */
    val userId get() = preferences?.getString("userId", "-1") ?: "-1"

    fun getString(key: String, def: String): String? = preferences?.getString(key, def)

    fun putBoolean(key: String, value: Boolean) {
        editor?.putBoolean(key, value)?.apply()
    }
}
