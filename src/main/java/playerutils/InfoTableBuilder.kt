package playerutils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/** Builds the media-info table: section headings from a layout whose root is a TextView, rows of label and value. */
class InfoTableBuilder(val context: Context) {
    private val table = TableLayout(context).apply { setPadding(24, 8, 24, 8) }
    val tableLayout: View get() = table

    /** Adds the heading to [parent], or to the table when it is null. */
    fun appendSection(layoutRes: Int, title: String, parent: ViewGroup?) {
        val target = parent ?: table
        val heading = LayoutInflater.from(context).inflate(layoutRes, target, false) as TextView
        heading.text = title
        target.addView(heading)
    }

    fun appendRow(labelRes: Int, value: String?) {
        val row = TableRow(context)
        row.addView(cell(context.getString(labelRes)))
        row.addView(cell(value.orEmpty()))
        table.addView(row)
    }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        setPadding(8, 4, 24, 4)
    }
}

object TrackSelector {
    /** The index in trackInfo of the selected track of that type, or -1. */
    @JvmStatic
    fun getSelectedTrack(mp: IMediaPlayer, trackType: Int): Int = (mp as? IjkMediaPlayer)?.getSelectedTrack(trackType) ?: -1
}
