package app.tracking

import logging.Logger
import app.overlay.CrashReporter
import app.video.VideoStateChange
import app.video.VideoStateChange.Event.PlaybackStarted
import app.video.VideoStateChange.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL

class JTPVideoTracker(
  private val okHttpClient: OkHttpClient,
  private val baseUrl: String
) : VideoStateListener() {
  /**
   * Any event other than PlaybackStarted, and any ad, is ignored.
   */
  private fun isValidChange(change: VideoStateChange): Boolean {
    // Only register videos that are not ads and reached the started state
    return change.event == PlaybackStarted &&
      change.video !is Video.Ad
  }

  override fun onStateChange(stateChange: VideoStateChange) {
    if (isValidChange(stateChange)) {
      sendTracking(stateChange.video.tracking.webTvTrackingInfo.contentId)
    }
  }

  /**
   * Send a http call to jtp api with id of video that reached the start video state.
   * @param   videoId
   *         id of video
   * @return Job
   *         the job performing the sending of the tracking, wait for complete or cancel
   */
  fun sendTracking(videoId: String): Job = GlobalScope.launch(Dispatchers.IO) {
    withContext(Dispatchers.IO) {
      // Any failure, including network errors, goes to CrashReporter instead of escaping the
      // coroutine. Only the response code is used.
      kotlin.runCatching {
        // baseUrl is joined without a separator, so it must end with "/". For example, "api/"
        // gives "api/notify/clip-start?path=42".
        val request = Request.Builder()
          .url(URL("${baseUrl}notify/clip-start?path=$videoId"))
          .build()
        okHttpClient.newCall(request).execute().use { it.code }
      }
    }.onSuccess { code ->
      Logger.verbose { "Response code $code" }
    }.onFailure(CrashReporter::report)
  }
}
