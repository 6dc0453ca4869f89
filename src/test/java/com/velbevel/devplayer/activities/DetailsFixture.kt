package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.DatabaseHelper

/** What the details screens' tests share. */
object DetailsFixture {
    /** The imported catalogue row of [id]. */
    fun catalogue(id: String, type: String) = DatabaseHelper().readableDatabase
        .rawQuery("SELECT * FROM table_streams WHERE stream_id=? AND stream_type=?", arrayOf(id, type))
        .use { it.moveToFirst(); DatabaseHelper.toStreamModel(it)!! }

    /** Row [i] of the list once laid out. */
    fun RecyclerView.row(i: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return layoutManager!!.findViewByPosition(i)!!
    }

    /** Presses OK in the dialog on screen. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun count(sql: String, vararg args: String) = DatabaseHelper().readableDatabase.rawQuery(sql, args).use { it.count }
}
