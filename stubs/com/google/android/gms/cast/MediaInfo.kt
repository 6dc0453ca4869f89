// Stand-in for the Google Cast SDK's media description classes (not served by any registry here).
package com.google.android.gms.cast

import com.google.android.gms.common.images.WebImage

class MediaMetadata(val mediaType: Int) {
    private val strings = HashMap<String, String>()
    val images = ArrayList<WebImage>()

    fun putString(key: String, value: String) {
        strings[key] = value
    }

    fun addImage(image: WebImage) {
        images += image
    }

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
