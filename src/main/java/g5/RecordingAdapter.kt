package g5

import adapters.RowAdapter
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.ndplayer.models.FileModel
import util.PlaybackUtils

/** The folder's video files; a row plays its file in the app's player. */
class RecordingAdapter(activity: RecordingActivity, files: ArrayList<FileModel>, type: String) :
    RowAdapter<FileModel>(ArrayList(files), { file, _ ->
        set(file.name, "${file.size / 1024} KB")
        itemView.setOnClickListener { PlaybackUtils.playFile(activity, file.path, file.name) }
    }) {
    private val allFiles = ArrayList(files)

    /** Shows only the files whose name holds the query, ignoring case. */
    class RecordingAdapterFilter(private val adapter: RecordingAdapter) {
        fun filter(query: CharSequence) {
            adapter.items.clear()
            adapter.items.addAll(adapter.allFiles.filter { it.name.contains(query, ignoreCase = true) })
            adapter.notifyDataSetChanged()
        }
    }
}
