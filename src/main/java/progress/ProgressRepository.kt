package progress

/**
 * The listening progress of the pod that plays now, in whole seconds, as the media service reports
 * it: [start] when a stream is prepared, [update] each second while it plays, [pause], and
 * [release] when the service ends.
 */
class ProgressRepository {
    var positionSeconds: Int = 0
        private set
    var durationSeconds: Int = 0
        private set
    var isPlaying: Boolean = false
        private set

    fun start(positionSeconds: Int, durationSeconds: Int) {
        this.positionSeconds = positionSeconds
        this.durationSeconds = durationSeconds
        isPlaying = true
    }

    fun update(positionSeconds: Int) {
        this.positionSeconds = positionSeconds
    }

    fun pause() {
        isPlaying = false
    }

    fun release() {
        positionSeconds = 0
        durationSeconds = 0
        isPlaying = false
    }
}
