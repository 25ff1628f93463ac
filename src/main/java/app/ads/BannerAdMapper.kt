package app.ads

import app.video.Stream
import app.video.VideoPlayer
import app.video.VideoStateChange

/**
 * Unlike Ad.toAdModel, the aspect ratio here comes from the stream, not a fixed 16:9.
 */
fun Stream.toBannerAd(player: VideoPlayer): VideoStateChange.Video.Content {
  val adZone = info.tracking.videoContext
  val source = uri
  val adContext = VideoStateChange.Video.Tracking(info.tracking.trackingInfo, info.tracking.sourcePageLevels)
  val adAspectRatio = info.aspectRatio
  val bufferedPosition = player.getBufferedPosition()
  val duration = player.getDuration()
  val primaryImage = info.image
  val adId = info.tracking.linkUrl

  // The arguments are positional, and duration is passed before bufferedPosition, the
  // reverse of the order read above.
  return VideoStateChange.Video.Content(
    adZone,
    source,
    adContext,
    adAspectRatio,
    duration,
    bufferedPosition,
    primaryImage,
    adId
  )
}
