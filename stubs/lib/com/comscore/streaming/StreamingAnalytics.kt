// Stand-in for the comScore SDK's streaming analytics (see com/comscore/Analytics.kt): the playback session state the
// app drives (player, position, state, metadata); it sends nothing.
package com.comscore.streaming

class StreamingAnalytics {
    enum class State { IDLE, PLAYING, PAUSED, SEEKING, ENDED }

    var sessionCount = 0
        private set
    var playerName: String? = null
        private set
    var playerVersion: String? = null
        private set
    var position = 0L
        private set
    var state = State.IDLE
        private set
    var metadata: Any? = null
        private set

    fun createPlaybackSession() {
        sessionCount++
        state = State.IDLE
        metadata = null
    }

    fun setMediaPlayerName(name: String) {
        playerName = name
    }

    fun setMediaPlayerVersion(version: String) {
        playerVersion = version
    }

    fun startFromPosition(position: Long) {
        this.position = position
    }

    fun notifyPlay() {
        state = State.PLAYING
    }

    fun notifyPause() {
        state = State.PAUSED
    }

    fun notifySeekStart() {
        state = State.SEEKING
    }

    fun notifyEnd() {
        state = State.ENDED
    }

    fun setMetadata(metadata: ContentMetadata) {
        this.metadata = metadata
    }

    fun setMetadata(metadata: AdvertisementMetadata) {
        this.metadata = metadata
    }
}
