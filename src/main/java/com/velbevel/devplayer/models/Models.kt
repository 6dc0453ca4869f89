package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.lang.reflect.Modifier

/** A model that travels in intents and bundles: its fields are written and read back in order. */
abstract class ParcelModel : Parcelable {
    private fun fields() = javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = fields().forEach { dest.writeValue(it.get(this)) }

    fun readFrom(source: Parcel) = apply { fields().forEach { it.set(this, source.readValue(javaClass.classLoader)) } }
}

inline fun <reified T : ParcelModel> parcelCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel) = T::class.java.getDeclaredConstructor().newInstance().readFrom(source) as T
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

data class CategoryModel(
    var categoryId: String? = null,
    var categoryName: String? = null,
    var categoryType: String? = null
) : ParcelModel() {
    companion object { @JvmField val CREATOR = parcelCreator<CategoryModel>() }
}

/** A live channel, movie or series (stream_type live, movie, series), or a recent-watch row. */
data class StreamDataModel(
    var streamId: String? = null,
    var name: String? = null,
    var streamType: String? = null,
    var categoryId: String? = null,
    var streamIcon: String? = null,
    var added: String? = null,
    var rating: String? = null,
    var rating5based: String? = null,
    var containerExtension: String? = null,
    var seriesId: String? = null,
    var plot: String? = null,
    var description: String? = null,
    var cast: String? = null,
    var director: String? = null,
    var genre: String? = null,
    var releaseDate: String? = null,
    var backdropPath: String? = null,
    var youtubeTrailer: String? = null,
    var duration: String? = null,
    var cover: String? = null,
    var url: String? = null,
    var playlistId: String? = null,
    var episodeId: String? = null,
    var seasonNumber: Int? = null,
    var seekTime: Long = 0L
) : ParcelModel() {
    companion object { @JvmField val CREATOR = parcelCreator<StreamDataModel>() }
}

data class EpisodeSeasonModel(
    var id: String? = null,
    var seriesId: String? = null,
    var seasonNumber: Int? = null,
    var episodeNumber: Int? = null,
    var title: String? = null,
    var containerExtension: String? = null,
    var movieImage: String? = null,
    var plot: String? = null,
    var duration: String? = null
) : Serializable

data class ExternalPlayerModelClass(val appName: String?, val packageName: String?)

/** A saved profile: an Xtream panel login or an M3U playlist URL. */
data class MultiUserDBModel(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null,
    var url: String? = null,
    var username: String? = null,
    var password: String? = null
) : ParcelModel() {
    companion object { @JvmField val CREATOR = parcelCreator<MultiUserDBModel>() }
}

/** Details the movie database gives for a title. */
data class TmdbInfo(
    val releaseDate: String? = null,
    val genres: List<Genre>? = null,
    val credits: Credits? = null,
    val director: String? = null,
    val backdrop_path: String? = null,
    val overview: String? = null,
    val runtime: Int? = null,
    val duration: String? = null,
    val voteAverage: Double? = null
)

data class Genre(val name: String?)
data class Credits(val castList: List<CastMember>?)
data class CastMember(val name: String?, val profilePath: String?)
