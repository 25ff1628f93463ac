package bk

import se.brinevo.api.gyarados.model.pod.PodPlayer
import tracking.TrackerListener

/**
 * Tracks each pod the sticky mini-player starts: one "podcast"/"play" event to every tracker, with
 * the pod's own tracking info.
 */
class PodPlayerTracker(private val trackers: () -> Array<TrackerListener>) {
    fun trackPodPlayer(pod: PodPlayer) {
        trackers().forEach {
            it.onEvent("podcast", "play", pod.podName, pod.tracking?.contentId ?: pod.streamUrl, pod.tracking)
        }
    }
}
