package app.velledex

/** The Velledex page and video tracker. */
interface Tracker {
    fun trackVideoStart(videoParams: VideoParams)
    fun offsetVideoHeartBeat(offset: Long)
    fun trackPageView(url: String)
    fun trackVideoHeartBeat(videoParams: VideoParams)
    fun trackHeartBeat(url: String)
}
