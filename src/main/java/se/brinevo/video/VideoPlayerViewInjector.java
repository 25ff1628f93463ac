/*
 * Writes the given factory straight into the viewModelFactory field of a VideoPlayerView, with no
 * null check.
 */
package se.brinevo.video;

import app.viewmodel.CreatorViewModelFactory;

public final class VideoPlayerViewInjector {
    public static void injectTracker(VideoPlayerView instance, CreatorViewModelFactory dependencyProvider) {
        instance.viewModelFactory = dependencyProvider;
    }
}
