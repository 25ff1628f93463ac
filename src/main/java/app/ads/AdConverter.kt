/*
 * Maps an IMA ad, with the playing stream and player, into the app's ad state model. Zone and
 * tracking data come from the stream, duration, position and video URL from the player, and the
 * rest from the ad. Helpers pick the ad id, derive the roll position, and classify the ad system.
 */
package app.ads

import android.net.Uri
import com.google.ads.interactivemedia.v3.api.Ad
import app.video.Stream
import app.video.VideoPlayer
import app.video.VideoStateChange
import se.brinevo.api.gyarados.model.common.AspectRatio

fun Ad.toAdModel(stream: Stream, player: VideoPlayer): VideoStateChange.Video.Ad {
  val adZone = stream.info.tracking.videoContext
  val source = stream.uri
  val adContext = VideoStateChange.Video.Tracking(stream.info.tracking.trackingInfo, stream.info.tracking.sourcePageLevels)
  // The aspect ratio is fixed at 16:9, not read from the stream or the ad.
  val adAspectRatio = AspectRatio.SIXTEEN_BY_NINE
  val duration = player.getDuration()
  val currentPosition = player.getCurrentPosition()
  val adName = advertiserName ?: ""
  val adId = this.adId
  val adPosition = getAdPosition(this)
  val creativeId = this.creativeId

  return VideoStateChange.Video.Ad(
      adZone,
      source,
      adContext,
      adAspectRatio,
      duration,
      currentPosition,
      resolveAdId(this),
      creativeId,
      adName,
      adId,
      adPosition,
      adSystem.lowercase(),
      isExternalAd(),
      isSpecialAdSystem(),
      player.videoUrl
  )
}

// Prefers the "filmkod" trafficking parameter, falling back to the first universal ad id
private fun resolveAdId(ad: Ad): String? =
    getQueryParameter(ad.traffickingParameters, "filmkod")
        ?: ad.universalAdIds.firstOrNull()?.adIdValue

private fun getQueryParameter(queryString: String?, paramKey: String): String? {
  if (queryString == null) {
    return null
  }

  // A malformed query or any thrown error yields null, so resolveAdId falls back to the universal
  // ad id.
  return try {
    Uri.Builder()
        .encodedQuery(queryString)
        .build()
        .getQueryParameter(paramKey)
  } catch (t: Throwable) {
    null
  }
}

/**
 * An ad is external only when its lowercased system is neither special nor "gdfp", so "GDFP" is
 * not external.
 */
fun Ad.isExternalAd() = !isSpecialAdSystem() && !listOf("gdfp").contains(adSystem.lowercase())

fun Ad.isSpecialAdSystem() =
  listOf(
    "sxc",
    "smartclip",
    "smaracd",
    "ad10 orion",
    "freewheel",
    "playad",
    "nent"
  ).contains(adSystem.lowercase())

/**
 * A podIndex of -1 maps to post-roll and 0 to pre-roll. Every other value, such as 2, maps to
 * mid-roll.
 */
private fun getAdPosition(ad: Ad) = when (ad.adPodInfo.podIndex) {
  -1 -> VideoStateChange.Video.Ad.AdType.POST_ROLL
  0 -> VideoStateChange.Video.Ad.AdType.PRE_ROLL
  else -> VideoStateChange.Video.Ad.AdType.MID_ROLL
}
