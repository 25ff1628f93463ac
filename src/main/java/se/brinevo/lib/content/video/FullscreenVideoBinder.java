/*
 * Static helpers that inject dependencies by writing straight into a FullscreenVideoFragment's
 * fields.
 */
package se.brinevo.lib.content.video;

import androidx.lifecycle.ViewModelProvider;

import app.navigation.Dispatcher;

// Sets the injected dependencies on a FullscreenVideoFragment
public final class FullscreenVideoBinder {

    /**
     * Assigns the fragment's dispatcher field; it touches no other state.
     */
    public static void setPlayerState(FullscreenVideoFragment video, Dispatcher session) {
        video.dispatcher = session;
    }

    public static void setViewModelFactory(FullscreenVideoFragment video, ViewModelProvider.Factory viewModelFactory) {
        video.viewModelFactory = viewModelFactory;
    }
}
