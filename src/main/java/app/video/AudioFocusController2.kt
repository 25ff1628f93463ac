/*
 * Requests and releases transient audio focus for video playback, choosing the API by platform
 * level. On O and later it builds an AudioFocusRequest with movie content and media usage and
 * keeps it, so abandonAudioFocus can release that same request. Below O it uses the stream-based
 * calls keyed on the listener. On O and later, abandon does nothing until requestAudioFocus has
 * run.
 */
package app.video

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O

class AudioFocusController2(context: Context) : AudioFocusController {

    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Set only on O and later; each request replaces it, so abandon releases only the latest one.
     */
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Returns true only when the system grants focus; any other result gives false.
     */
    override fun requestAudioFocus(listener: AudioFocusController.AudioFocusListener): Boolean {
        return (if (SDK_INT >= O) {
            focusRequest = AudioFocusRequest.Builder(AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build()
                )
                .setOnAudioFocusChangeListener(listener)
                .build()
            audioManager.requestAudioFocus(focusRequest!!)
        } else {
            audioManager.requestAudioFocus(
                listener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    override fun abandonAudioFocus(listener: AudioFocusController.AudioFocusListener) {
        if (SDK_INT >= O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(listener)
        }
    }

}
