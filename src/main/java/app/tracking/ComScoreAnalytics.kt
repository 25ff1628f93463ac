package app.tracking

import android.content.Context
import app.config2.AppSettings
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics

/**
 * Starts comScore analytics and reports video playback through
 * [StreamingAnalytics].
 */
class ComScoreAnalytics constructor(private val appEnvironment: AppSettings) {
  private var started = false
  private val analytics = StreamingAnalytics()

  fun startSession() {
    analytics.createPlaybackSession()
    analytics.setMediaPlayerName("EXAMPLE_ANDROID_MEDIA_PLAYER")
    analytics.setMediaPlayerVersion(appEnvironment.appVersion)
  }

  fun start(context: Context) {
    // started becomes true only when both calls succeed. A thrown exception leaves it false, so
    // the next call tries again.
    if (!started) {
      started = try {
        Analytics.getConfiguration().addClient(
          PublisherConfiguration.Builder()
            .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
            .build()
        )
        Analytics.start(context)
        true
      } catch (_: Exception) {
        false
      }
    }
  }

  fun end() = analytics.notifyEnd()

  fun pause() = analytics.notifyPause()

  fun playFromPosition(position: Long) {
    // The position is set before notifyPlay so that play is reported from that position.
    analytics.startFromPosition(position)
    analytics.notifyPlay()
  }
  fun play(position: Long) {
    playFromPosition(position)
  }

  fun seekStart() = analytics.notifySeekStart()

  /**
   * Sets the [AdvertisementMetadata] field in comscore, linked to
   * [contentMetadata].
   *
   * The media type of the ad depends on [isMidRoll].
   */
  fun setAdMetadata(
    adMetadata: Map<String, String>,
    isMidRoll: Boolean,
    totalPlayingTime: Long,
    contentMetadata: ContentMetadata
  ) {
    // The ad media type is 221 when isMidRoll is true and 211 otherwise.
    val adType = if (isMidRoll) {
      221
    } else {
      211
    }
    // The ad is linked to contentMetadata, so setContentMetadata has to run first to supply it.
    val metadata = AdvertisementMetadata.Builder()
      .mediaType(adType)
      .length(totalPlayingTime)
      .relatedContentMetadata(contentMetadata)
      .customLabels(adMetadata)
      .build()
    analytics.setMetadata(metadata)
  }

  /**
   * Sets the [ContentMetadata] field in comscore.
   *
   * @return the created ContentMetadata
   */
  fun setContentMetadata(
    labels: Map<String, String>,
    isLive: Boolean,
    totalPlayingTime: Long,
    videoTitle: String
  ): ContentMetadata {
    val contentType = if (isLive) {
      113 // live stream
    } else {
      // For example, 599999 ms is short form and 600000 ms is long form.
      if (totalPlayingTime < 600000) { // Less than 10 mins is short form
        111 // short form on demand
      } else {
        112 // long form on demand
      }
    }
    val builder = ContentMetadata.Builder().apply {
      mediaType(contentType)
      episodeTitle(videoTitle)
      playlistTitle(videoTitle)
      programTitle(videoTitle)
      customLabels(labels)
      if (!isLive) {
        // Length is only set for content that is not live.
        length(totalPlayingTime)
      }
    }
    val metadata = builder.build()
    analytics.setMetadata(metadata)
    return metadata
  }
}
