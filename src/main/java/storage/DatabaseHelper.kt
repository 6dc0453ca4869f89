/*
 * Creates the app's SQLite schema on first open and turns cursor rows into stream models. onCreate
 * makes ten tables in one pass; the profile, recent-watch and playlist tables get an
 * auto-increment id, while the other tables link rows through a text userid column. The
 * companion's reader looks up each column by name, so one mapper serves both the catalogue and the
 * recent-watch tables even though their columns differ.
 */
package storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.StreamDataModel

/** The app's local database: profiles, the imported catalogue and what each user keeps. */
class DatabaseHelper(context: Context = AppActivity.getInstance()) :
    SQLiteOpenHelper(context, "mediaxtream.db", null, 1) {

    var database: SQLiteDatabase? = null

    /**
     * Runs when the database file does not exist yet. Each string is a table name followed by its
     * column list, and the loop adds the CREATE TABLE prefix. Most ids are stored as TEXT, so a
     * query on them must pass strings; season_number and seek_time are the only INTEGER columns
     * apart from the three ids.
     */
    override fun onCreate(db: SQLiteDatabase) {
        listOf(
            "table_users(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, url TEXT, username TEXT, password TEXT)",
            "table_categories(userid TEXT, category_id TEXT, category_name TEXT, category_type TEXT)",
            "table_streams(userid TEXT, stream_id TEXT, name TEXT, stream_type TEXT, category_id TEXT, stream_icon TEXT, " +
                "added TEXT, rating TEXT, rating_5based TEXT, container_extension TEXT, series_id TEXT, plot TEXT, cast TEXT, " +
                "director TEXT, genre TEXT, release_date TEXT, backdrop_path TEXT, youtube_trailer TEXT, duration TEXT, cover TEXT, url TEXT)",
            "table_recent_watches(id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, stream_id TEXT, stream_type TEXT, name TEXT, " +
                "stream_icon TEXT, series_id TEXT, episode_id TEXT, season_number INTEGER, seek_time INTEGER, url TEXT)",
            "table_favourites(userid TEXT, stream_id TEXT, stream_type TEXT)",
            "table_playlists(id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, name TEXT)",
            "table_playlist_items(playlist_id TEXT, userid TEXT, stream_id TEXT, stream_type TEXT)",
            "table_external_players(app_name TEXT, package_name TEXT)",
            "table_parental(userid TEXT, password TEXT)",
            "table_locked_categories(userid TEXT, category_id TEXT, category_type TEXT)"
        ).forEach { db.execSQL("CREATE TABLE $it") }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * Returns null both when the cursor has no column of that name (getColumnIndex gives -1)
         * and when the cell is SQL NULL, so a missing column and an empty value look the same.
         * getString reads an INTEGER cell as its decimal text, which is how season_number and
         * seek_time reach the number conversions below.
         */
        private fun Cursor.text(column: String): String? =
            getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

        /** Reads a stream or recent-watch row; columns a table lacks stay null. */
        fun toStreamModel(cursor: Cursor): StreamDataModel? = with(cursor) {
            // Reads only the cursor's current row, so the caller must move the cursor onto a row
            // first. Example: a recent-watch row with seek_time 90000 gives seekTime 90000L. A
            // catalogue row has no seek_time column and gives 0L. A season_number that does not
            // parse as an integer becomes null.
            StreamDataModel(
                streamId = text("stream_id"), name = text("name"), streamType = text("stream_type"),
                categoryId = text("category_id"), streamIcon = text("stream_icon"), added = text("added"),
                rating = text("rating"), rating5based = text("rating_5based"),
                containerExtension = text("container_extension"), seriesId = text("series_id"), plot = text("plot"),
                cast = text("cast"), director = text("director"), genre = text("genre"),
                releaseDate = text("release_date"), backdropPath = text("backdrop_path"),
                youtubeTrailer = text("youtube_trailer"), duration = text("duration"), cover = text("cover"), url = text("url"),
                episodeId = text("episode_id"), seasonNumber = text("season_number")?.toIntOrNull(),
                seekTime = text("seek_time")?.toLongOrNull() ?: 0L
            )
        }

        /**
         * Uses the same mapping as toStreamModel. Recent-watch rows fill episode_id, season_number
         * and seek_time, while catalogue-only columns such as plot come back null.
         */
        fun readRecentWatch(cursor: Cursor): StreamDataModel? = toStreamModel(cursor)
    }
}
