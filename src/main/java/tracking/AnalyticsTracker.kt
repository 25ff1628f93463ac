package tracking

/** Page views of the screens that have no page tracking of their own. */
interface AnalyticsTracker {
    fun trackMinalagView()
    fun trackVideoPlayer(linkUrl: String)
    fun trackTeamView(league: String)
    fun trackLifestyleView()
    fun trackFeedView()
}
