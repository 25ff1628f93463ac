/*
 * Player contract over ExoPlayer types: callers set a media source, attach a texture view, control
 * playback, seeking and repeat, query positions and state, and register listeners. The three
 * nested interfaces only narrow ExoPlayer listener types and add no methods.
 */
package app.video;

import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.Player.Listener;

import com.google.android.exoplayer2.audio.AudioListener;

import com.google.android.exoplayer2.source.ads.AdsLoader;

/**
 * Component for playing video.
 */
public interface VideoPlayer {

  void setPlayWhenReady(boolean playWhenReady);

  boolean isMuted();

  void release();

  void pause();

  void setVideoTextureView(TextureView textureView);

  /**
   * The target position is in milliseconds, as the parameter name states.
   */
  void seekTo(long positionMs);

  void setPlaying(boolean playing);

  long getBufferedPosition();

  long getContentPosition();

  boolean isPlaying();

  long getCurrentPosition();

  boolean isLoading();

  boolean isPaused();

  void addListener(PlayerListener eventListener);

  void addAnalyticsListener(AnalyticsListener eventListener);

  void removeAnalyticsListener(AnalyticsListener eventListener);

  /**
   * AudioListener here resolves to the nested VideoPlayer.AudioListener, which shadows the
   * imported ExoPlayer type inside this interface.
   */
  void addAudioListener(AudioListener audioListener);

  void removeAudioListener(AudioListener audioListener);

  void setVideoListener(AdsLoader videoListener);

  void setRepeatMode(int repeatMode);

  void setMediaSource(MediaSource mediaSource);

  String getVideoUrl();

  void stop();

  int getPlaybackState();

  long getDuration();

  void removeListener(PlayerListener eventListener);

  boolean hasNext();

  interface PlayerListener extends Listener {
  }

  interface AnalyticsListener extends com.google.android.exoplayer2.analytics.AnalyticsListener {
  }

  interface AudioListener extends com.google.android.exoplayer2.audio.AudioListener {
  }
}
