// Stand-in for the Google Cast framework (play-services-cast-framework), which no registry here serves.
// Only the members the app calls. No cast device exists: no session ever starts, the state stays NO_DEVICES_AVAILABLE.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton

abstract class Session internal constructor() {
    val isConnected: Boolean get() = false
}

class CastSession internal constructor() : Session() {
    /** Controls playback on the device; there is none while no session is connected. */
    val remoteMediaClient: com.google.android.gms.cast.framework.media.RemoteMediaClient? get() = null
}

interface SessionManagerListener<T : Session> {
    fun onSessionStarting(session: T)
    fun onSessionStarted(session: T, sessionId: String)
    fun onSessionStartFailed(session: T, error: Int)
    fun onSessionEnding(session: T)
    fun onSessionEnded(session: T, error: Int)
    fun onSessionResuming(session: T, sessionId: String)
    fun onSessionResumed(session: T, wasSuspended: Boolean)
    fun onSessionResumeFailed(session: T, error: Int)
    fun onSessionSuspended(session: T, reason: Int)
}

fun interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}

object CastState {
    const val NO_DEVICES_AVAILABLE = 1
}

class SessionManager internal constructor() {
    val currentCastSession: CastSession? get() = null

    /** No session ever starts: there is nothing to tell a listener, so none is kept. */
    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, cls: Class<T>) {}

    fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, cls: Class<T>) {}
}

class CastContext private constructor() {
    private val castStateListeners = mutableListOf<CastStateListener>()

    val sessionManager = SessionManager()

    fun addCastStateListener(listener: CastStateListener) {
        castStateListeners += listener
    }

    fun removeCastStateListener(listener: CastStateListener) {
        castStateListeners -= listener
    }

    companion object {
        private val instance = CastContext()

        @JvmStatic
        fun getSharedInstance(): CastContext? = instance
    }
}

object CastButtonFactory {
    /** With no cast device there are no routes to offer: the button is left as it is. */
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {}
}
