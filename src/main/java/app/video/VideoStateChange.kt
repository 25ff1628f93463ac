/*
 * Describes one playback event together with a snapshot of the player and stream at that moment.
 * The create factory reads the stream info, the player and an optional IMA ad, and picks which
 * Video model to attach. Event is a closed set of playback, ad and UI events, mostly singletons,
 * with Failure carrying the throwable behind it. Video is a sealed pair of Content and Ad, so
 * consumers can branch exhaustively on what was playing.
 */
package app.video

import com.google.ads.interactivemedia.v3.api.Ad
import app.ads.toAdModel
import app.ads.toBannerAd
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.settings.WebTvTrackingInfo
import se.brinevo.video.VideoController

data class VideoStateChange(
    val event: Event,
    val hasSound: Boolean,
    val isAutoPlaying: Boolean,
    val isReplaying: Boolean,
    val isLive: Boolean,
    val video: Video,
    val screenType: VideoController.ScreenType,
    val videoQuality: VideoQuality,
    val isPlaying: Boolean,
) {
    companion object {
        /**
         * Reads flags and quality from stream.info and the playing state from player when it is
         * called, so the snapshot reflects that moment and not any later state.
         */
        fun create(
            event: Event,
            stream: Stream,
            player: VideoPlayer,
            screenType: VideoController.ScreenType,
            ad: Ad?
        ): VideoStateChange {
            return VideoStateChange(
                event = event,
                hasSound = player.hasNext(),
                isAutoPlaying = stream.info.isAutoPlay,
                isLive = stream.info.isLiveVideo,
                isReplaying = stream.info.tracking.isReplaying,
                // Ad details while an ad is playing, otherwise the content video
                video = ad?.let { it.toAdModel(stream, player) } ?: stream.toBannerAd(player),
                screenType = screenType,
                videoQuality = stream.info.videoQuality,
                isPlaying = player.isPlaying()
            )
        }
    }

    sealed class Event {
        object Started: Event()
        object Paused: Event()
        object Resumed: Event()
        object Completed: Event()
        object Buffering: Event()
        object BufferingEnded: Event()
        /**
         * Unlike the other events this one carries data, so it is a class with its own equality
         * and string form rather than a singleton object.
         */
        class Failure(val exception: Throwable) : Event() {
            override fun toString(): String {
                // super.toString() resolves to Event's simple class name, so a failure whose
                // message is "timeout" prints as "Failure - timeout", and one with a null message
                // prints as "Failure - null".
                return super.toString() + " - ${exception.message}"
            }

            /**
             * Two failures are equal only when their exceptions are equal; unless the exception
             * type overrides equals, that means the same exception instance.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Failure) return false

                if (exception != other.exception) return false

                return true
            }

            /**
             * Hashes the exception alone, which matches equals.
             */
            override fun hashCode(): Int {
                return exception.hashCode()
            }
        }
        object Seeking: Event()
        object Seeked: Event()
        object Muted: Event()
        object Unmuted: Event()
        object EnteredFullscreen: Event()
        object ExitedFullscreen: Event()
        object AdStarted: Event()
        object AdCompleted: Event()
        object Loaded: Event()
        object Replayed: Event()
        object Play: Event()
        object PlaybackStarted: Event()
        object Progress: Event()
        object TimeUpdate: Event()
        object Heartbeat: Event()
        object AdResumed: Event()
        object Closed: Event()

        /**
         * Prints the simple class name, for example "Paused", instead of the default name followed
         * by a hash code.
         */
        override fun toString(): String {
            return javaClass.simpleName
        }
    }

    /**
     * Fields that both content and ads provide, so tracking code can read them without checking
     * the subtype.
     */
    sealed interface Video {
        val videoContext: String
        val streamUrl: String
        val tracking: Tracking
        val aspectRatio: AspectRatio
        val totalPlayingTime: Long
        val elapsedTime: Long

        data class Tracking(val webTvTrackingInfo: WebTvTrackingInfo, val sourcePageLevels: List<String>)

        data class Content(
            override val videoContext: String,
            override val streamUrl: String,
            override val tracking: Tracking,
            override val aspectRatio: AspectRatio,
            override val totalPlayingTime: Long,
            override val elapsedTime: Long,
            val image: ImageInfo?,
            val linkUrl: String
        ) : Video

        data class Ad(
            override val videoContext: String,
            override val streamUrl: String,
            override val tracking: Tracking,
            override val aspectRatio: AspectRatio,
            override val totalPlayingTime: Long,
            override val elapsedTime: Long,
            val customAdId: String?,
            val creativeId: String?,
            val advertiser: String?,
            val adId: String?,
            val adType: AdType,
            val adSystem: String?,
            val isProgrammatic: Boolean,
            val isThirdParty: Boolean,
            val adIndex: String?
        ) : Video {
            /**
             * label is the lowercase form of the slot, for example MID_ROLL maps to "midroll".
             */
            enum class AdType(val label: String) {
                PRE_ROLL("preroll"),
                MID_ROLL("midroll"),
                POST_ROLL("postroll")
            }
        }
    }
}
