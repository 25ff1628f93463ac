/*
 * Base type for video tracking listeners. Subclasses must implement onStateChange, while the event
 * and onVideo callbacks default to doing nothing, so a subclass overrides only what it needs.
 */
package app.tracking

import app.video.VideoStateChange

abstract class VideoStateListener {
    /**
     * User and player actions passed to onEvent along with the current state.
     */
    enum class VideoEvent {
        RESUME,
        PAUSE,
        PASSIVE_PAUSE,
        PASSIVE_RESUME,
        REWIND,
        REPLAY,
        MUTE,
        UNMUTE,
        MAXIMIZE,
        MINIMIZE,
        CLOSE_STICKY,
        LARGE_STICKY,
        SEEK_START,
        SEEK_END,
        VIDEO_QUALITY_CHANGED,
        VIDEO_SETTINGS_CLICKED,
        VIDEO_APP_SETTINGS_CLICKED
    }

    open fun onEvent(event: VideoEvent, stateChange: VideoStateChange) {
    }

    open fun onVideoStateChange(videoStateChange: VideoStateChange) {
    }

    open fun onVideoEvent(event: VideoEvent, videoStateChange: VideoStateChange) {
    }

    abstract fun onStateChange(stateChange: VideoStateChange)
}
