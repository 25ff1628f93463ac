/*
 * Describes a video item in an article and is the input that Stream.fromVideoContent turns into a
 * Stream. Equality, hashing and toString are written by hand over all sixteen constructor
 * properties, in the form a data class would generate. Because autoplay and clickToPlay are var
 * and take part in both equals and hashCode, changing them while the object is a HashMap key or
 * HashSet member leaves it under a stale hash.
 */
package app.video

import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.settings.WebTvTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

class VideoContent(
    val videoContext: String,
    val streamUrl: String,
    val tracking: Tracking,
    val aspectRatio: AspectRatio,
    val duration: Int,
    val headline: String,
    val image: ImageInfo?,
    val isLive: Boolean,
    val isPremium: Boolean,
    val isVR: Boolean,
    val gamConfig: GamConfig?,
    var autoplay: Boolean,
    val linkUrl: String,
    val adsDisabled: Boolean,
    var clickToPlay: Boolean,
    val pageType: String
) : ArticleItem {

    /**
     * Compares every property, so two items that differ only in autoplay or clickToPlay are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoContent) return false

        return videoContext == other.videoContext &&
                streamUrl == other.streamUrl &&
                tracking == other.tracking &&
                aspectRatio == other.aspectRatio &&
                duration == other.duration &&
                headline == other.headline &&
                image == other.image &&
                isLive == other.isLive &&
                isPremium == other.isPremium &&
                isVR == other.isVR &&
                gamConfig == other.gamConfig &&
                autoplay == other.autoplay &&
                linkUrl == other.linkUrl &&
                adsDisabled == other.adsDisabled &&
                clickToPlay == other.clickToPlay &&
                pageType == other.pageType
    }

    // Same hashing scheme as a generated data class (31 multiplier, booleans as 1/0)
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next hash: with videoContext hash h and
        // streamUrl hash s, the second line gives 31*h + s, and Int overflow wraps.
        var result = videoContext.hashCode()
        result = 31 * result + streamUrl.hashCode()
        result = 31 * result + tracking.hashCode()
        result = 31 * result + aspectRatio.hashCode()
        // duration is already an Int, so it is added directly.
        result = 31 * result + duration
        result = 31 * result + headline.hashCode()
        // A null image, like a null gamConfig below, contributes 0.
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (if (isLive) 1 else 0)
        result = 31 * result + (if (isPremium) 1 else 0)
        result = 31 * result + (if (isVR) 1 else 0)
        result = 31 * result + (gamConfig?.hashCode() ?: 0)
        result = 31 * result + (if (autoplay) 1 else 0)
        result = 31 * result + linkUrl.hashCode()
        result = 31 * result + (if (adsDisabled) 1 else 0)
        result = 31 * result + (if (clickToPlay) 1 else 0)
        result = 31 * result + pageType.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoContent(videoContext=$videoContext, streamUrl=$streamUrl, tracking=$tracking, " +
                "aspectRatio=$aspectRatio, duration=$duration, " +
                "headline=$headline, image=$image, isLive=$isLive, isPremium=$isPremium, " +
                "isVR=$isVR, gamConfig=$gamConfig, autoplay=$autoplay, " +
                "linkUrl=$linkUrl, adsDisabled=$adsDisabled, clickToPlay=$clickToPlay, " +
                "pageType=$pageType)"
    }

    /**
     * A data class, so the enclosing equals and hashCode compare tracking by value.
     */
    data class Tracking(
        val trackingInfo: WebTvTrackingInfo,
        val sourcePageLevels: List<String>
    )

}
