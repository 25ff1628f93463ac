/*
 * Shows a sticky podcast player bar and mirrors the playback of PodCastMediaService, which it
 * reaches through a MediaBrowserCompat. showPod resets the views, connects the browser, and then
 * either plays a given PodPlayer or fetches one by URL on a background coroutine. playPod builds a
 * NativePodMeta from it and hands it over in one of two ways: as a custom action to an already
 * connected session, or as an extra when starting the service. Once connected, the controller
 * callback drives the play/pause icon and a one-second Timer that polls position and duration.
 * hidePod undoes all of this: it disconnects, stops the service, cancels the timer and slides the
 * bar out. streamUrl and isUserSeeking are state shared across these paths.
 */
package se.brinevo.lib.content.stickypod

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import bk.PodPlayerTracker
import jk.DeviceApi
import kotlinx.coroutines.CoroutineExceptionHandler
import ni.StickyNativePodBinding
import concurrent.CoroutineLauncher
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.overlay.setOnAnimationEnd as doOnAnimationEnd
import app.overlay.dpToPx
import app.overlay.getColorCompat
import app.overlay.setGone as gone
import app.ads.TimeUtils.millisToSeconds
import app.util.ConnectivityMonitor
import app.overlay.runOnUiThread
import app.overlay.setVisible as visible
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.api.gyarados.model.pod.PodPlayerError
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpApplication
import se.brinevo.lib.MainActivity
import se.brinevo.lib.navigation.NavigationRequest
import logging.Logger as AppLogger
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The overloaded constructors let the view be inflated from XML; the injected collaborators are
 * resolved lazily through Koin on first use.
 */
class StickyNativePodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
    /**
     * Pixel heights of the bar; animateContainerHeight only moves between them when podHolder
     * currently has the starting height.
     */
    private val collapsedHeight: Int = context.dpToPx(55)
    private val expandedHeight: Int = context.dpToPx(153)
    private val coroutineDispatcher: CoroutineLauncher by inject()
    private val deviceInfo: ConnectivityMonitor by inject()
    private val expConfig: ExpConfig by inject()
    private val podPlayerTracker: PodPlayerTracker by inject()
    private val deviceApi: DeviceApi by inject()
    val binding: StickyNativePodBinding = StickyNativePodBinding.inflate(LayoutInflater.from(context), this)
    /**
     * When this is null, several things degrade: onConnected never builds a controller, openLink
     * does nothing, and the media browser is created with the plain context instead.
     */
    private val activity: MainActivity? = (context.applicationContext as? ExpApplication)?.mainActivity
    /**
     * Metadata for the current episode; releaseMediaSession puts back the defaults.
     */
    var podMeta: NativePodMeta = NativePodMeta()
    var mediaBrowser: MediaBrowserCompat? = null
    var mediaController: MediaControllerCompat? = null
    private var progressTimer: Timer? = null
    /**
     * Set while the seek bar is being dragged, so timer ticks don't overwrite the thumb position.
     */
    private var isUserSeeking = false
    /**
     * URL of the stream on display; cleared on hide and on error so that the same URL can be shown
     * again later.
     */
    private var streamUrl: String? = null

    init {
        setBackgroundColor(context.getColorCompat(R.color.expNeutral01))

    }

    /**
     * onConnected builds a controller from the session token and registers controllerCallback. It
     * also installs the controller on the activity, which is how hidePod later finds it to
     * unregister.
     */
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val activity = activity ?: return
            mediaBrowser?.let { browser ->
                mediaController = MediaControllerCompat(context, browser.sessionToken)
                mediaController?.registerCallback(controllerCallback)
                MediaControllerCompat.setMediaController(activity, mediaController)
            }
        }

        override fun onConnectionFailed() {
            if (AppLogger.treeCount() > 0) AppLogger.log(null, "StickyNativePodView onConnectionFailed")
        }

        override fun onConnectionSuspended() {
            if (AppLogger.treeCount() > 0) AppLogger.log(null, "StickyNativePodView onConnectionSuspended")
        }
    }

    private var controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            // Only the first custom action is inspected, and a finished marker there hides the pod
            // whatever the playback state is.
            val actions = state?.customActions
            val action = actions?.firstOrNull()
            val customAction = action?.action
            if (customAction == "state_finished") {
                hidePod()
                return
            }
            when (state?.state) {
                // A stop resets the progress UI to zero, unlike a pause, which keeps the position.
                PlaybackStateCompat.STATE_STOPPED -> {
                    stopProgressTimer()
                    binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(true))
                    binding.seekBar.progress = 0
                    binding.durationText.text = "00:00"
                    binding.elapsedTimeText.text = "00:00"
                }

                PlaybackStateCompat.STATE_PAUSED -> {
                    binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(true))
                    stopProgressTimer()
                }

                // Playing swaps the loading spinner for the icon, and that also lets timer ticks
                // update the views.
                PlaybackStateCompat.STATE_PLAYING -> {
                    binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(false))
                    startProgressTimer()
                    binding.playPauseIcon.visible()
                    binding.progressBar.gone()
                }

                else -> {
                    // no-op
                }
            }
        }

        // A ready session expands the bar; the expand animation itself schedules the collapse
        // three seconds later.
        override fun onSessionReady() {
            super.onSessionReady()
            animateContainerHeight(collapsedHeight, expandedHeight)
            binding.playPauseIcon.visible()
            binding.progressBar.gone()
        }
    }

    /**
     * Each read builds a new handler. A failure in the coroutine is routed to handleError without
     * a body, which shows the error view.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler
        get() {
            return object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    if (AppLogger.treeCount() > 0) AppLogger.log(null, "handleError ${exception.message}")
                    handleError()
                }
            }
        }

    /**
     * Expanding from 55dp to 153dp adds an end listener that waits 3000 ms and then calls this
     * with the arguments swapped. That collapse call returns before adding a listener, so the two
     * calls never loop. A call whose from doesn't match the current height, for example expanding
     * an already expanded bar, does nothing.
     */
    private fun animateContainerHeight(from: Int, to: Int) {
        if (binding.podHolder.height != from) return //ensure we only animate if it is the correct state

        ValueAnimator.ofInt(from, to).apply {
            interpolator = LinearInterpolator()
            duration = 150
            addUpdateListener { animator ->
                val layoutParams = layoutParams
                binding.podHolder.layoutParams.height = animator.animatedValue as Int
                this@StickyNativePodView.layoutParams = layoutParams
            }
            start()

            //are we animating from expanded to collapsed?
            if (to < from) return //no need for an animator listener

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    Handler(Looper.getMainLooper()).postDelayed({ animateContainerHeight(to, from) }, 3000)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /**
     * Pads to at least two digits, so 5 becomes "05" and 123 stays "123".
     */
    private fun Long.padTwoDigits(): String = String.format("%02d", this)

    private fun getPlayPauseDrawable(isPaused: Boolean): Drawable? {
        val resourceId = if (deviceInfo.isDarkMode) {
            if (isPaused) R.drawable.ic_media_play_dark else R.drawable.ic_media_pause_dark
        } else {
            if (isPaused) R.drawable.ic_media_play_light else R.drawable.ic_media_pause_light
        }
        return AppCompatResources.getDrawable(context, resourceId)
    }

    /**
     * Hours appear only when they are nonzero. For example, 3725 seconds from millisToSeconds
     * gives 5 s, 2 min and 1 h, shown as "01:02:05"; 65 seconds gives "01:05".
     */
    private fun formatMillis(millis: Long): String {
        val seconds = millisToSeconds(millis) % 60
        val minutes = (millisToSeconds(millis) / 60) % 60
        val hours = (millisToSeconds(millis) / 60) / 60
        return if (hours > 0) "${hours.padTwoDigits()}:${minutes.padTwoDigits()}:${seconds.padTwoDigits()}" else "${minutes.padTwoDigits()}:${seconds.padTwoDigits()}"
    }

    /**
     * There are three outcomes. No body shows the error view; a body that parses to a
     * PodPlayerError hides the pod and follows its link; a body that parses to null or fails to
     * parse falls back to the error view.
     */
    private fun handleError(errorBody: String? = null) {
        if (errorBody == null) {
            showErrorView()
        } else {
            try {
                val podPlayerError = MoshiJsonParser.fromJson(PodPlayerError::class.java, errorBody)
                if (podPlayerError == null) {
                    showErrorView()
                } else {
                    hidePod()
                    openLink(podPlayerError.link)
                }
            } catch (e: Exception) {
                if (AppLogger.treeCount() > 0) AppLogger.log(null, "handleError $e")
                showErrorView()
            }
        }
    }

    /**
     * Playback is stopped through the session before teardown, so the service isn't left playing.
     */
    private fun onCloseClicked(view: View) {
        mediaController?.transportControls?.stop()
        hidePod()
    }

    fun openLink(link: Link) {
        activity?.let {
            it.dispatcher.dispatch(NavigationRequest.LinkRequest(link))
        }
    }

    /**
     * The views are reset only when the slide-out finishes, so the bar keeps its content while it
     * animates away. The animation is started through launchOnMain because this can run off the
     * main thread, via handleError from loadPod.
     */
    fun hidePod() {
        streamUrl = null
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
        anim.doOnAnimationEnd { resetPlayerViews() }
        releaseMediaSession()
        progressTimer?.cancel()
        progressTimer = null
        coroutineDispatcher.launchOnMain {
            startAnimation(anim)
        }
        activity?.let {
            MediaControllerCompat.getMediaController(it)?.unregisterCallback(controllerCallback)
        }
    }

    private fun resetPlayerViews() {
        binding.podHolder.gone()
        binding.playPauseIcon.gone()
        binding.progressBar.visible()
        binding.seekBar.progress = 0
        binding.durationText.text = "00:00"
        binding.elapsedTimeText.text = "00:00"
        binding.errorView.gone()
    }

    /**
     * Tears down the browser, the service and the controller reference together;
     * connectMediaBrowser will then build a new browser on the next showPod.
     */
    private fun releaseMediaSession() {
        mediaBrowser?.disconnect()
        mediaBrowser = null
        context.stopService(Intent(context.applicationContext, PodCastMediaService::class.java))
        mediaController = null
        podMeta = NativePodMeta()
    }

    /**
     * Clearing streamUrl means a retry of the same URL isn't skipped by the check in showPod.
     */
    private fun showErrorView() {
        streamUrl = null
        coroutineDispatcher.launchOnMain {
            binding.errorView.visible()
        }
    }

    /**
     * Passes the metadata under the "podMeta" key, the same key that updateStreamInSession uses
     * for its custom action.
     */
    private fun startPodService(podMeta: NativePodMeta) {
        val serviceIntent = Intent(context.applicationContext, PodCastMediaService::class.java)
        val bundle = Bundle()
        bundle.putParcelable("podMeta", podMeta)
        serviceIntent.putExtras(bundle)
        context.startService(serviceIntent)
    }

    /**
     * Any state other than playing, including a missing playback state, sends play. With no
     * controller, both branches do nothing.
     */
    private fun onPlayPauseClicked(view: View) {
        animateContainerHeight(collapsedHeight, expandedHeight)
        when (mediaController?.playbackState?.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                mediaController?.transportControls?.pause()
            }

            else -> {
                mediaController?.transportControls?.play()
            }
        }
    }

    /**
     * Any previous timer is cancelled first, so only one runs. It ticks every 1000 ms starting
     * immediately on a timer thread. View updates are posted to the UI thread and skipped while
     * the spinner is showing. Position updates are also skipped while the seek bar is dragged.
     */
    fun startProgressTimer() {
        progressTimer?.cancel()
        progressTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    mediaController?.playbackState?.let { state ->
                        val duration = state.position
                        context.runOnUiThread {
                            if (binding.progressBar.visibility == View.VISIBLE || isUserSeeking) return@runOnUiThread
                            binding.seekBar.progress = duration.toInt()
                            binding.elapsedTimeText.text = formatMillis(duration)
                        }
                    }
                    mediaController?.metadata?.let { metadata ->
                        val metaDuration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                        // The seek bar max and the duration text are replaced only when the
                        // session's duration differs from the one in podMeta.
                        if (metaDuration != podMeta.duration) {
                            context.runOnUiThread {
                                if (binding.progressBar.visibility == View.VISIBLE) return@runOnUiThread
                                binding.seekBar.max = metaDuration.toInt()
                                binding.durationText.text = formatMillis(metaDuration)
                            }
                        }
                    }
                }
            }, 0, 1000L)
        }
    }

    /**
     * Seconds from the API become milliseconds; for example, a duration of 90 becomes 90000, and
     * discardRemaining is scaled the same way when present. A connected browser receives the
     * stream as a session update; otherwise the service is started with it.
     */
    fun playPod(pod: PodPlayer) {
        podPlayerTracker.trackPodPlayer(pod)
        podMeta = NativePodMeta(
            pod = pod.podName,
            duration = pod.duration * 1000L,
            image = pod.image,
            discardRemaining = pod.discardRemaining?.toLong()?.times(1000L),
            name = pod.podTitle,
            src = pod.streamUrl
        )
        val browser = mediaBrowser
        if (browser != null && browser.isConnected) {
            updateStreamInSession()
        } else {
            startPodService(podMeta)
        }
        coroutineDispatcher.launchOnMain {
            bindPod()
        }
    }

    /**
     * Cancels the timer but keeps the reference; the next startProgressTimer replaces it.
     */
    fun stopProgressTimer() {
        progressTimer?.cancel()
    }

    /**
     * Stops the current playback first, then sends the new metadata to the service as an
     * "updateStream" custom action.
     */
    fun updateStreamInSession() {
        mediaController?.transportControls?.stop()
        val bundle = Bundle()
        bundle.putParcelable("podMeta", podMeta)
        mediaController?.transportControls?.sendCustomAction("updateStream", bundle)
        coroutineDispatcher.launchOnMain {
            animateContainerHeight(collapsedHeight, expandedHeight) //always bring it back to the initial height
        }
    }

    /**
     * Must run on the main thread. The seek bar range is set in milliseconds from
     * podMeta.duration.
     */
    fun bindPod() {
        binding.seekBar.max = podMeta.duration.toInt()
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var lastProgress = 0

            // Each change, including ones made by the timer, updates the elapsed text and is
            // remembered for the seek on release.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.elapsedTimeText.text = formatMillis(progress.toLong())
                lastProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserSeeking = true
            }

            // The seek is sent only when the finger is lifted, using the last progress value seen.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mediaController?.transportControls?.seekTo(lastProgress.toLong())
                isUserSeeking = false
            }
        })
        binding.durationText.text = formatMillis(podMeta.duration)
        binding.podNameText.text = podMeta.pod
        binding.podTitleText.text = podMeta.name
        binding.image.loadRoundedImage(podMeta.image, IMAGE_CORNER_RADIUS)
        binding.playPauseButton.setOnClickListener { onPlayPauseClicked(it) }

        startProgressTimer()
    }

    /**
     * Passed to the service in a Bundle. The read order in the parcel constructor must match
     * writeToParcel field for field.
     */
    data class NativePodMeta(
        val name: String = "Example News",
        val pod: String = "Podcast",
        val duration: Long = 0,
        val discardRemaining: Long? = null,
        val image: String = "",
        val src: String = ""
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(pod)
            parcel.writeLong(duration)
            // A nullable discardRemaining is written as an int flag, 0 for null and 1 for present,
            // with the long following only when the flag is 1.
            val remaining = discardRemaining
            if (remaining == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(remaining)
            }
            parcel.writeString(image)
            parcel.writeString(src)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NativePodMeta> {
                override fun createFromParcel(parcel: Parcel): NativePodMeta {
                    return NativePodMeta(parcel)
                }

                override fun newArray(size: Int): Array<NativePodMeta?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A pod takes precedence over podUrl for the rest of the flow. The early return compares
     * streamUrl against podUrl, or against the pod's stream URL when podUrl is null.
     */
    fun showPod(podUrl: String? = null, pod: PodPlayer? = null) {
        // nothing to do if this stream is already shown
        if (streamUrl == podUrl ?: pod?.streamUrl) return

        // ensure we are in the correct state to set new stream
        resetPlayerViews()

        // only animate if we are not currently playing
        if (mediaBrowser == null) {
            // Sliding in only happens when no browser exists, meaning the bar isn't already
            // showing a session.
            val anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_up)
            startAnimation(anim)
        }

        // On a fresh connect the browser isn't connected yet, so playPod falls back to starting
        // the service.
        connectMediaBrowser()
        streamUrl = podUrl ?: pod?.streamUrl
        binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(isPaused = false))
        val assets = expConfig.assets
        binding.closeStickyPodImage.loadSvgIcon("close", assets?.svgs, deviceInfo.isDarkMode)
        binding.podHolder.visible()
        binding.closeStickyPodButton.setOnClickListener { onCloseClicked(it) }

        when {
            pod != null -> playPod(pod)
            podUrl != null -> loadPod(podUrl)
            else -> showErrorView()
        }
    }

    /**
     * The fetch runs in the background with coroutineExceptionHandler. A successful body goes to
     * playPod; otherwise the error body is passed to handleError.
     */
    fun loadPod(podUrl: String) {
        binding.errorView.gone()
        coroutineDispatcher.launchOnBackground(coroutineExceptionHandler) {
            val response = deviceApi.loadPod(podUrl)
            if (response.isSuccessful && response.body() != null) {
                playPod(response.body() as PodPlayer)
            } else {
                // the error body can only be read once
                val errorBody = response.errorBody()?.string()
                handleError(errorBody)
                if (AppLogger.treeCount() > 0) AppLogger.log(null, "deviceApi.loadPod $errorBody")
            }
        }
    }

    /**
     * Leaving the window triggers the same full teardown, so the service doesn't outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hidePod()
    }

    companion object {
        const val IMAGE_CORNER_RADIUS = 8
    }

    /**
     * Does nothing while a browser already exists. It binds with the activity when available and
     * with the view's context otherwise.
     */
    fun connectMediaBrowser() {
        if (mediaBrowser != null) return

        mediaBrowser = MediaBrowserCompat(
            activity ?: context,
            ComponentName(context, PodCastMediaService::class.java),
            connectionCallback,
            null
        )

        mediaBrowser?.connect()
    }


}
