// Stand-in for the Google Cast SDK's media description classes (not served by any registry here).
package com.google.android.gms.cast

import com.google.android.gms.common.images.WebImage

/** No cast session ever starts, so nothing reads what the app puts in: none of it is kept. */
class MediaMetadata(mediaType: Int) {
    fun putString(key: String, value: String) {}

    fun addImage(image: WebImage) {}

    companion object {
        const val MEDIA_TYPE_MOVIE = 1
        const val KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE"
    }
}

class MediaInfo private constructor(val contentId: String, val contentType: String?, val metadata: MediaMetadata?) {
    class Builder(private val contentId: String) {
        private var contentType: String? = null
        private var metadata: MediaMetadata? = null

        fun setContentType(contentType: String) = apply { this.contentType = contentType }
        fun setMetadata(metadata: MediaMetadata) = apply { this.metadata = metadata }
        fun build() = MediaInfo(contentId, contentType, metadata)
    }
}
