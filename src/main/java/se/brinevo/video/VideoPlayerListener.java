/*
 * Listener attached to a VideoPlayerView; the nested PlayerFactory creates listeners.
 */
package se.brinevo.video;

public interface VideoPlayerListener {

    void attachView(final VideoPlayerView view);

    interface PlayerFactory {
        VideoPlayerListener create();
    }
}
