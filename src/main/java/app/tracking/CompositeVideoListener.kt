/*
 * Fans each event and state change out to listeners from a supplier function, so one listener can
 * stand in for several; the onVideo callbacks route through the same fan-out.
 */
package app.tracking

import app.video.VideoStateChange

class CompositeVideoListener(private val trackers: () -> Array<VideoStateListener?>) : VideoStateListener() {
    override fun onEvent(event: VideoEvent, stateChange: VideoStateChange) {
        // The supplier runs on every call, so the array may change between events; null slots are
        // skipped.
        for (tracker in trackers.invoke()) {
            if (tracker != null) {
                tracker.onEvent(event, stateChange)
            }
        }
    }

    override fun onStateChange(stateChange: VideoStateChange) {
        for (tracker in trackers.invoke()) {
            if (tracker != null) {
                tracker.onStateChange(stateChange)
            }
        }
    }

    override fun onVideoStateChange(videoStateChange: VideoStateChange) {
        onStateChange(videoStateChange)
    }

    override fun onVideoEvent(event: VideoEvent, videoStateChange: VideoStateChange) {
        onEvent(event, videoStateChange)
    }
}
