// Stand-in for the Google Cast framework's RemoteMediaClient (not served by any registry here).
// With no cast device, it only keeps the media last asked for.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaInfo

class RemoteMediaClient internal constructor() {
    var mediaInfo: MediaInfo? = null
        private set

    fun load(mediaInfo: MediaInfo) {
        this.mediaInfo = mediaInfo
    }
}
