/*
 * Lets the user add a stream to a playlist kept in the local database. showPlaylistDialog reads
 * the current user's playlists and lists their names, with a new-playlist entry at the end.
 * Picking a playlist inserts the stream row at once. Picking the last entry first asks for a name,
 * then inserts the playlist and uses its new row id. Every read and write is keyed by the user id
 * from PreferenceStore, read afresh on each use.
 */
package helpers

import android.app.Activity
import android.content.ContentValues
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velbevel.devplayer.models.StreamDataModel
import common.AppToast
import mediadev.mediaxtream.R
import storage.DatabaseHelper
import w3.PreferenceStore

class AppHelper

class NavigationHelper

/** Puts a stream into one of the user's playlists, or into a new one. */
class DialogManager(private val helper: DatabaseHelper = DatabaseHelper()) {
    /**
     * A getter, so each query uses the user id saved at that moment, not the one saved at
     * construction.
     */
    private val userId get() = PreferenceStore.userId

    fun showPlaylistDialog(activity: Activity, model: StreamDataModel, onAdded: (() -> Unit)?, onCancel: (() -> Unit)?) {
        // Each pair holds the playlist's id then its name, in the SELECT's column order; use
        // closes the cursor even if reading throws.
        val playlists = helper.readableDatabase.rawQuery("SELECT id, name FROM table_playlists WHERE userid=?", arrayOf(userId))
            .use { c -> ArrayList<Pair<String, String>>().apply { while (c.moveToNext()) add(c.getString(0) to c.getString(1)) } }
        // The new-playlist entry goes last, so any index below playlists.size names an existing
        // playlist.
        val names = (playlists.map { it.second } + activity.getString(R.string.new_playlist)).toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.add_to_playlist)
            .setItems(names) { _, which ->
                if (which < playlists.size) add(activity, playlists[which].first, model, onAdded)
                else askName(activity) { name -> add(activity, create(name), model, onAdded) }
            }
            .setOnCancelListener { onCancel?.invoke() }
            .show()
    }

    /**
     * Only a non-empty trimmed name reaches then; an empty entry or Cancel just closes the dialog
     * and never calls onCancel.
     */
    private fun askName(activity: Activity, then: (String) -> Unit) {
        val input = EditText(activity).apply { inputType = InputType.TYPE_CLASS_TEXT }
        AlertDialog.Builder(activity)
            .setTitle(R.string.new_playlist)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(then) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Returns the id that insert gives back, as text, and add stores it as the item's playlist_id;
     * insert reports a failed insert as -1.
     */
    private fun create(name: String): String = helper.writableDatabase.insert("table_playlists", null, ContentValues().apply {
        put("userid", userId)
        put("name", name)
    }).toString()

    private fun add(activity: Activity, playlistId: String, model: StreamDataModel, onAdded: (() -> Unit)?) {
        helper.writableDatabase.insert("table_playlist_items", null, ContentValues().apply {
            put("playlist_id", playlistId)
            put("userid", userId)
            // Falls back to the series id when the stream has no stream id.
            put("stream_id", model.streamId ?: model.seriesId)
            put("stream_type", model.streamType)
        })
        // The toast names the stream through the string's format argument; onAdded runs after it.
        AppToast.makeText(2000, 3, activity, activity.getString(R.string.added_to_playlist, model.name)).show()
        onAdded?.invoke()
    }
}
