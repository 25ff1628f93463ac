/*
 * Requests and releases lasting audio focus for podcast playback. On Android O and later,
 * requestFocus builds an AudioFocusRequest and keeps it in focusRequest, and abandonFocus releases
 * that stored request. On older versions both calls pass the listener itself. On O and later,
 * abandonFocus does nothing unless requestFocus ran first.
 */
package se.brinevo.lib.content.stickypod

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Audio focus for podcast playback: a lasting gain for music/speech (not the transient gain of the
 * video player). The listener hears focus changes until [abandonFocus].
 */
class AudioFocusHelper(context: Context) {
    interface Listener : AudioManager.OnAudioFocusChangeListener

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Set only on O and later. Each requestFocus overwrites it, so abandonFocus releases only the
     * latest request.
     */
    private var focusRequest: AudioFocusRequest? = null

    /** True only when focus is granted now. */
    fun requestFocus(listener: Listener): Boolean =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                .setOnAudioFocusChangeListener(listener)
                .build()
            focusRequest = request
            // Any result other than AUDIOFOCUS_REQUEST_GRANTED, such as a failed or delayed grant,
            // makes requestFocus return false.
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonFocus(listener: Listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(listener)
        }
    }
}
