package testing

import com.squareup.picasso.PicassoProvider
import com.velbevel.devplayer.api.Importer
import org.robolectric.Robolectric
import standin.PanelServer
import w3.PreferenceStore

/** The stand-in panel, started once per test JVM on a free loopback port. */
object Panel {
    val url: String by lazy { "http://127.0.0.1:" + PanelServer.start(0).address.port }
}

/** A user logged in to the stand-in panel as profile 1, with its catalogue imported unless [import] is false. */
fun loggedIn(username: String = "demo", password: String = "demo123", import: Boolean = true) {
    // Android starts the manifest's Picasso provider before the app; Robolectric leaves it to the host.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    PreferenceStore.editor!!.putString("url", Panel.url).putString("username", username).putString("password", password)
        .putString("userId", "1").putString("login_type", "xtream code api").putString("status", "Active")
        .putBoolean("userLogin", true).apply()
    if (import) Importer.importAll("1")
}
