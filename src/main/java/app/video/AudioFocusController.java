/*
 * Requests and abandons audio focus for a listener that receives Android focus-change callbacks;
 * the request reports its outcome as a boolean.
 */
package app.video;

import android.media.AudioManager;

/**
 * Controller for audio focus changes.
 */
public interface AudioFocusController {

  boolean requestAudioFocus(AudioFocusListener listener);

  void abandonAudioFocus(AudioFocusListener listener);

  interface AudioFocusListener extends AudioManager.OnAudioFocusChangeListener {
  }
}
