/*
 * Runs podcast playback as a foreground media service. A MediaPlayer streams the episode URL taken
 * from a parcelled NativePodMeta and resumes at the position saved in PodcastDatabase, while a
 * MediaSessionCompat and a media-style notification expose play, pause, seek and stop. Metadata
 * arrives through onStartCommand or the session's "updateStream" custom action, and prepareStream
 * starts playback once the player is prepared and audio focus is granted, which also loads the
 * artwork. The artwork load ends in updateMediaSession, which creates the session on its first
 * call, so session callbacks and state updates take effect only after that. A one-second timer
 * reports progress and flags when playback is within discardRemaining of the end, and that flag
 * decides on stop or destroy whether the saved entry is deleted or a history entry is written.
 */
package se.brinevo.lib.content.stickypod

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import coil.Coil
import coil.request.ImageRequest
import concurrent.CoroutineLauncher
import history.PodcastHistoryEntry
import network.HttpConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import progress.ProgressRepository
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.podcast.PodcastDatabase
import java.util.Timer
import java.util.TimerTask

/**
 * AudioFocusHelper.Listener lets a permanent focus loss pause playback. Koin supplies the
 * coroutine launcher, the progress repository and the HTTP config.
 */
class PodCastMediaService : MediaBrowserServiceCompat(), AudioFocusHelper.Listener, KoinComponent {
    private val scope: CoroutineLauncher by inject()
    private val progressRepo: ProgressRepository by inject()
    val httpConfig: HttpConfig by inject()
    /**
     * One player is reused for every episode. It is reset before each new data source and released
     * in onDestroy.
     */
    private val player = MediaPlayer()
    /**
     * This root id is returned to every browser client, and onLoadChildren answers it with no
     * children.
     */
    private val emptyRootId = "empty_root_id"
    private var audioFocus: AudioFocusHelper? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * The episode now loaded. It is replaced by onStartCommand and the updateStream action, and
     * read by the timer and at stop or destroy.
     */
    private var currentMeta: StickyNativePodView.NativePodMeta? = null
    private var positionTimer: Timer? = null
    /**
     * The progress timer sets this when position passes duration minus discardRemaining. For
     * example, a duration of 600000 ms with discardRemaining 30000 makes it true after 570000 ms.
     */
    private var nearEnd: Boolean = false
    /**
     * Kept so updateNotificationAction can swap the play/pause button on the notification that
     * updateMediaSession builds. It stays null until then.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null

    /**
     * updateMediaSession registers this on the session. Transport controls from the notification,
     * media buttons and controllers arrive here.
     */
    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPause() {
            super.onPause()
            progressRepo.pause()
            if (player.isPlaying) { player.pause() }
            // Stopping the timer freezes nearEnd and the reported progress at the paused position.
            stopProgressTimer()
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
        override fun onPlay() {
            super.onPlay()
            // startPlayback sets the playing state and starts the timer, only once focus is granted.
            startPlayback()
        }
        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            player.seekTo(pos.toInt())
            // Seeking also resumes playback, even when the session was paused.
            startPlayback()
        }
        override fun onStop() {
            super.onStop()
            // Stop only persists state and leaves the player running. Near the end, the saved
            // entry for this URL is deleted. Otherwise, when discardRemaining is set, the current
            // position is written as history. When discardRemaining is null, nothing is stored.
            currentMeta?.let { meta ->
                when {
                    nearEnd -> loadEpisode(meta.src)
                    meta.discardRemaining != null -> recordHistory(meta)
                }
            }
        }
        override fun onCustomAction(action: String, extras: android.os.Bundle?) {
            super.onCustomAction(action, extras)
            when (action) {
                "updateStream" -> {
                    if (player.isPlaying) { player.stop() }
                    currentMeta = extractMeta(extras)
                    currentMeta?.let { meta ->
                        stopProgressTimer()
                        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
                        // Reset returns the player to idle so prepareStream can call setDataSource
                        // again.
                        player.reset()
                        prepareStream(meta)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // A placeholder notification lets startForeground run immediately. updateMediaSession
        // later posts the real one under the same id 1.
        val placeholder = createNotificationBuilder()
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Nyhetsappen")
            .setContentText("Laddar...")
            .setSilent(true)
            .setContentIntent(createContentIntent())
            .build()

        // From Android Q the foreground service type is passed as media playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, placeholder, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(1, placeholder)
        }

        audioFocus = AudioFocusHelper(this)
        // When an episode finishes, stopPlayback tears the service down.
        player.setOnCompletionListener { stopPlayback() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Every start command replaces currentMeta. A start without podMeta sets it to null and
        // leaves the player untouched.
        currentMeta = extractMeta(intent?.extras)
        currentMeta?.let {
            player.reset()
            prepareStream(it)
        }
        // If the process is killed, the system does not recreate the service until it gets a new
        // start command.
        return START_NOT_STICKY
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Only permanent loss is handled. Transient loss and regained focus are ignored, so
            // playback resumes only through a play command.
            AudioManager.AUDIOFOCUS_LOSS -> {
                try {
                    progressRepo.pause()
                    if (player.isPlaying) { player.pause() }
                    stopProgressTimer()
                    setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Any client may connect. Browsing returns an empty tree, so clients reach playback through
     * the session token rather than through media items.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: android.os.Bundle?): MediaBrowserServiceCompat.BrowserRoot =
        MediaBrowserServiceCompat.BrowserRoot(emptyRootId, null)

    override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        if (emptyRootId == parentMediaId) { result.sendResult(null) }
    }

    /**
     * Playback starts only when AudioFocusHelper grants focus; otherwise nothing changes. Artwork
     * loads only when meta is passed, which prepareStream does, but resume and seek do not.
     */
    private fun startPlayback(podMeta: StickyNativePodView.NativePodMeta? = null) {
        if (audioFocus?.requestFocus(this) == true) {
            player.start()
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            podMeta?.let { loadArtwork(it) }
            startProgressTimer()
        }
    }

    /**
     * Runs on completion. It reports the finished state, removes the foreground notification and
     * stops the service, which then runs onDestroy.
     */
    private fun stopPlayback() {
        if (player.isPlaying) { player.pause() }
        setFinishedState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    /**
     * Runs on the coroutine launcher. The episode URL is the database key for the saved position,
     * and the source is set with a User-Agent header and prepared asynchronously. The prepared
     * listener seeks, starts and begins progress tracking in seconds; for example, a saved
     * position of 125400 ms gives progressRepo.start(125, duration / 1000).
     */
    private fun prepareStream(podMeta: StickyNativePodView.NativePodMeta) {
        scope.launch {
            val dao = PodcastDatabase.instance.getPodcastDao()
            val existing = dao.findById(podMeta.src)
            // With no saved entry, playback starts from 0.
            val resumeMs = (existing?.position ?: 0).toInt()
            val headers = mapOf("User-Agent" to httpConfig.userAgent())
            player.setDataSource(applicationContext, Uri.parse(podMeta.src), headers)
            player.setOnPreparedListener {
                player.seekTo(resumeMs)
                startPlayback(podMeta)
                progressRepo.start(resumeMs / 1000, player.duration / 1000)
            }
            player.prepareAsync()
        }
    }

    /**
     * API 33 added the typed getParcelable, and older versions use the untyped call. Both yield
     * null for a missing bundle or key.
     */
    private fun extractMeta(arguments: android.os.Bundle?): StickyNativePodView.NativePodMeta? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("podMeta", StickyNativePodView.NativePodMeta::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("podMeta")
        }

    /**
     * Duration and position are read now on the calling thread, before the insert runs on the
     * launcher. The src value is passed in two fields.
     */
    private fun recordHistory(podMeta: StickyNativePodView.NativePodMeta) {
        val item = PodcastHistoryEntry(
            podMeta.src,
            podMeta.name,
            podMeta.pod,
            player.duration.toLong(),
            System.currentTimeMillis(),
            podMeta.image,
            false,
            podMeta.src,
            player.currentPosition.toLong()
        )
        scope.launch {
            PodcastDatabase.instance.getPodcastDao().insert(item)
        }
    }

    /**
     * Deletes the stored entry for this URL, so the episode starts from 0 the next time it is
     * prepared.
     */
    private fun loadEpisode(contentId: String) {
        scope.launch { PodcastDatabase.instance.getPodcastDao().delete(contentId) }
    }

    /**
     * Reports STATE_NONE at the final position with a state_finished custom action and without the
     * actions that setPlaybackState lists.
     */
    private fun setFinishedState() {
        val state = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, player.currentPosition.toLong(), 1f)
            .addCustomAction("state_finished", "state_finished", R.drawable.ic_play)
            .build()
        mediaSession?.setPlaybackState(state)
    }

    /**
     * Updates the notification's button first, then publishes the state with the current position
     * and speed 1. The session ignores both until updateMediaSession has created it.
     */
    private fun setPlaybackState(state: Int) {
        updateNotificationAction(paused = state == PlaybackStateCompat.STATE_PAUSED)

        val playback = PlaybackStateCompat.Builder()
            .setState(state, player.currentPosition.toLong(), 1f)
            .setActions(
                PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_SEEK_TO
            )
            .build()
        mediaSession?.setPlaybackState(playback)
    }

    // Loads the cover image and shows it in the media session and notification.
    private fun loadArtwork(podMeta: StickyNativePodView.NativePodMeta) {
        // The same meta fills both target slots, so title and artist match whether the image loads
        // or fails. A failed load still creates the session and notification, just without a
        // cover.
        scope.launch {
            val request = ImageRequest.Builder(applicationContext)
                .data(podMeta.image)
                .target(ArtworkTarget(this@PodCastMediaService, podMeta, podMeta))
                .build()
            Coil.imageLoader(applicationContext).enqueue(request)
        }
    }

    /**
     * Cancels any earlier timer so only one runs. It ticks at once and then every second on the
     * Timer's own thread, and the catch keeps a failing tick from ending the timer.
     */
    private fun startProgressTimer() {
        positionTimer?.cancel()
        positionTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    try {
                        currentMeta?.discardRemaining?.let { discard ->
                            nearEnd = player.currentPosition.toFloat() > player.duration - discard
                        }
                        // Progress is reported in whole seconds; for example, 61999 ms becomes 61.
                        progressRepo.update(player.currentPosition / 1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 0, 1_000)
        }
    }

    private fun stopProgressTimer() {
        positionTimer?.cancel()
        positionTimer = null
    }

    /**
     * On Android O and newer the media_controls channel is created once with low importance and
     * reused on later calls.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager?.getNotificationChannel("media_controls") == null) {
                val channel = NotificationChannel(
                    "media_controls",
                    "Media kontroller",
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager?.createNotificationChannel(channel)
            }
            return NotificationCompat.Builder(applicationContext, "media_controls")
        }
        @Suppress("DEPRECATION")
        return NotificationCompat.Builder(applicationContext)
    }

    /**
     * Tapping the notification brings a running MainActivity to the front instead of starting a
     * new instance.
     */
    private fun createContentIntent(): PendingIntent =
        PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            },
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    /**
     * Replaces all notification actions with one button that shows the next action, such as the
     * play icon while paused. The button sends ACTION_PLAY_PAUSE through MediaButtonReceiver.
     */
    private fun updateNotificationAction(paused: Boolean) {
        // No custom play/pause action is added on API 33 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return
        }

        val actionIcon = if (paused) R.drawable.ic_play else R.drawable.ic_pause
        val actionText = if (paused) "play" else "pause"

        notificationBuilder?.clearActions()?.addAction(
            NotificationCompat.Action(
                actionIcon,
                actionText,
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
            )
        )
        // A failed post is printed and ignored, so a state change does not throw from here.
        try {
            notificationManager?.notify(1, notificationBuilder?.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * ArtworkTarget calls this after the cover load. On the first call it builds the session with
     * state PLAYING, attaches sessionCallback and publishes the token to browser clients. Each
     * call then sets the metadata and rebuilds and posts the notification under id 1. The metadata
     * uses name as the title and pod as the artist, while the notification shows them the other
     * way round.
     */
    internal fun updateMediaSession(podMeta: StickyNativePodView.NativePodMeta?, bitmap: Bitmap?) {
        val session = mediaSession ?: MediaSessionCompat(baseContext, "session tag").also { sess ->
            sess.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, player.currentPosition.toLong(), 1f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
                    .build()
            )
            sess.setCallback(sessionCallback)
            // MediaBrowserServiceCompat accepts the session token only once, and the null check
            // above limits this to the first call.
            setSessionToken(sess.sessionToken)
            sess.isActive = true
        }
        mediaSession = session
        val mediaController = session.controller

        // A null meta yields an empty title and artist. The duration is read from the player at
        // this moment.
        val metaBuilder = MediaMetadataCompat.Builder()
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration.toLong())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, podMeta?.name ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, podMeta?.pod ?: "")
        bitmap?.let { metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it) }
        mediaSession?.setMetadata(metaBuilder.build())

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(mediaController?.sessionToken)
            .setShowCancelButton(true)
        // Below API 33 the first action, the pause button added below, shows in the compact view.
        // From 33 the system builds the controls from the session.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mediaStyle.setShowActionsInCompactView(0)
        }

        notificationBuilder = createNotificationBuilder()
            .setVisibility(1)
            .setStyle(mediaStyle)
            .setColorized(true)
            .setLargeIcon(bitmap)
            .setContentTitle(podMeta?.pod ?: "")
            .setContentText(podMeta?.name ?: "")
            .setPriority(1)
            .setSmallIcon(R.drawable.ic_notification)
            .setSilent(true)
            .setContentIntent(createContentIntent())

        // The first button is always Pause because this runs after playback starts.
        // updateNotificationAction swaps it later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationBuilder?.addAction(
                NotificationCompat.Action(
                    R.drawable.ic_pause,
                    "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
                )
            )
        }

        try {
            notificationManager?.notify(1, notificationBuilder?.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // The history decision reads the player position, so it has to run before the player is
        // stopped and released below.
        currentMeta?.let { meta ->
            when {
                nearEnd -> loadEpisode(meta.src)
                meta.discardRemaining != null -> recordHistory(meta)
            }
        }
        stopProgressTimer()
        player.stop()
        player.release()
        mediaSession?.setCallback(null)
        // The session is deactivated and released so the system removes its controls.
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
        notificationManager = null
        audioFocus?.abandonFocus(this)
        audioFocus = null
        progressRepo.release()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away from recents stops the service, which then runs onDestroy and saves
        // progress.
        stopSelf()
    }
}
