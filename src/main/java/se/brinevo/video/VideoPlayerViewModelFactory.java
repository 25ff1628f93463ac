/*
 * Dagger factory for VideoPlayerViewModel. It holds providers for a VideoController and a
 * ConnectivityMonitor, resolves both on each get() call and builds a new view model through
 * newInstance. The static create and newInstance build the factory or the model without going
 * through get.
 */
package se.brinevo.video;

import app.util.ConnectivityMonitor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoPlayerViewModelFactory implements Factory<VideoPlayerViewModel> {
    private final Provider<VideoController> factory;

    private final Provider<ConnectivityMonitor> dependencyProvider;

    public VideoPlayerViewModelFactory(final Provider<VideoController> factory, final Provider<ConnectivityMonitor> dependencyProvider) {

        this.factory = factory;
        this.dependencyProvider = dependencyProvider;
    }

    public static VideoPlayerViewModelFactory create(final Provider<VideoController> factory, final Provider<ConnectivityMonitor> dependencyProvider ) {

        return new VideoPlayerViewModelFactory(factory,dependencyProvider);
    }

    public static VideoPlayerViewModel newInstance(final VideoController factory, final ConnectivityMonitor dependencyProvider) {
        return new VideoPlayerViewModel(factory, dependencyProvider);
    }

    @Override
    public VideoPlayerViewModel get() {
        // The controller provider is resolved before the monitor provider, in the constructor's
        // parameter order.
        return newInstance(factory.get(), dependencyProvider.get());
    }

}
