/*
 * Keeps two sets of local tables through a DatabaseHelper: the external player apps the user
 * added, and the logged-in user's parental password and locked categories. Every parental query
 * and write filters by the user id that the preferences hold at the moment it runs, so a profile
 * switch changes the data without a new instance. Each read closes its cursor through use before
 * returning.
 */
package w3

import android.content.ContentValues
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import storage.DatabaseHelper

/** The external player apps the user added. */
class ExternalPlayerDatabase(private val helper: DatabaseHelper = DatabaseHelper()) {
    /**
     * Maps column 0 to the name and column 1 to the package, in the order the rows come back; an
     * empty table gives an empty list.
     */
    fun getAllPlayers(): ArrayList<ExternalPlayerModelClass> =
        helper.readableDatabase.rawQuery("SELECT app_name, package_name FROM table_external_players", null).use {
            ArrayList<ExternalPlayerModelClass>().apply {
                while (it.moveToNext()) add(ExternalPlayerModelClass(it.getString(0), it.getString(1)))
            }
        }

    /**
     * True when at least one row has this package, because moveToFirst fails on an empty cursor.
     */
    fun isPlayerAdded(packageName: String) = helper.readableDatabase.rawQuery(
        "SELECT 1 FROM table_external_players WHERE package_name=?", arrayOf(packageName)
    ).use { it.moveToFirst() }

    /**
     * Inserts a row on each call; nothing here checks isPlayerAdded first.
     */
    fun addPlayer(name: String, packageName: String) {
        helper.writableDatabase.insert("table_external_players", null, ContentValues().apply {
            put("app_name", name)
            put("package_name", packageName)
        })
    }

    fun removePlayer(packageName: String) {
        helper.writableDatabase.delete("table_external_players", "package_name=?", arrayOf(packageName))
    }
}

/** The logged-in user's parental password and the categories it locks. */
class ParentalControlDataBase(private val helper: DatabaseHelper = DatabaseHelper()) {
    /**
     * Read on each access rather than stored, so it follows whichever profile is logged in; "-1"
     * when none is.
     */
    private val userId get() = PreferenceStore.userId

    /**
     * The getter gives "" when the user has no row. The setter deletes all of the user's rows
     * before inserting, so afterwards the user has exactly one password row.
     */
    var password: String
        get() = helper.readableDatabase.rawQuery("SELECT password FROM table_parental WHERE userid=?", arrayOf(userId))
            .use { if (it.moveToFirst()) it.getString(0) else "" }
        set(value) {
            helper.writableDatabase.delete("table_parental", "userid=?", arrayOf(userId))
            helper.writableDatabase.insert("table_parental", null, ContentValues().apply {
                put("userid", userId)
                put("password", value)
            })
        }

    /** The user's categories of one type (live, movie, series) as (id, name). */
    fun categories(type: String): List<Pair<String, String>> = helper.readableDatabase.rawQuery(
        "SELECT category_id, category_name FROM table_categories WHERE userid=? AND category_type=?",
        arrayOf(userId, type)
    ).use { c -> ArrayList<Pair<String, String>>().apply { while (c.moveToNext()) add(c.getString(0) to c.getString(1)) } }

    /** The ids of the locked categories of one type. */
    fun lockedCategories(type: String): MutableSet<String> = helper.readableDatabase.rawQuery(
        "SELECT category_id FROM table_locked_categories WHERE userid=? AND category_type=?", arrayOf(userId, type)
    ).use { c -> HashSet<String>().apply { while (c.moveToNext()) add(c.getString(0)) } }

    /**
     * Deleting first means locking twice still leaves one row, and unlocking is the delete alone;
     * for example, setLocked("movie", "11", true) twice followed by false leaves no row.
     */
    fun setLocked(type: String, categoryId: String, locked: Boolean) {
        val db = helper.writableDatabase
        db.delete("table_locked_categories", "userid=? AND category_type=? AND category_id=?", arrayOf(userId, type, categoryId))
        if (locked) db.insert("table_locked_categories", null, ContentValues().apply {
            put("userid", userId)
            put("category_type", type)
            put("category_id", categoryId)
        })
    }
}
