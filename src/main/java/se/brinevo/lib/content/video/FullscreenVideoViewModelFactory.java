/*
 * Dagger factory for FullscreenVideoViewModel. create stores nine providers; get reads each once
 * per call and hands the values to newInstance, which calls the view model constructor, so every
 * get builds a fresh view model with freshly requested dependencies. The constructor, create and
 * newInstance share one parameter order, which must match the view model constructor. The field
 * names do not follow the types they hold, so match arguments by type and position.
 */
package se.brinevo.lib.content.video;

import android.content.SharedPreferences;

import app.article.ContentApi;
import app.article.LinkTarget;
import app.bip.BipNavigator;
import app.paywall.PaywallController;
import app.util.ConnectivityMonitor;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

import tracking.AnalyticsTracker;

public final class FullscreenVideoViewModelFactory implements Factory<FullscreenVideoViewModel> {
    private final Provider<ConnectivityMonitor> analyticsProvider;
    private final Provider<ContentApi> configProvider;
    private final Provider<BipNavigator> dispatcherProvider;
    private final Provider<AnalyticsTracker> playerProvider;
    private final Provider<PaywallController> repositoryProvider;
    private final Provider<SharedPreferences> tagsProvider;
    private final Provider<LinkTarget> videoArgsProvider;
    /**
     * The video id and tag list come from providers too, so these per-video values must be bound
     * in the graph before get is called.
     */
    private final Provider<String> videoIdProvider;
    private final Provider<List<String>> videoTagsProvider;

    /**
     * Only stores the providers; no dependency is requested until get.
     */
    public FullscreenVideoViewModelFactory(Provider<AnalyticsTracker> playerProvider, Provider<ContentApi> configProvider, Provider<LinkTarget> videoArgsProvider, Provider<String> videoIdProvider, Provider<List<String>> videoTagsProvider, Provider<SharedPreferences> tagsProvider, Provider<ConnectivityMonitor> analyticsProvider, Provider<PaywallController> repositoryProvider, Provider<BipNavigator> dispatcherProvider) {
        this.playerProvider = playerProvider;
        this.configProvider = configProvider;
        this.videoArgsProvider = videoArgsProvider;
        this.videoIdProvider = videoIdProvider;
        this.videoTagsProvider = videoTagsProvider;
        this.tagsProvider = tagsProvider;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static FullscreenVideoViewModelFactory create(Provider<AnalyticsTracker> playerProvider, Provider<ContentApi> configProvider, Provider<LinkTarget> videoArgsProvider, Provider<String> videoIdProvider, Provider<List<String>> videoTagsProvider, Provider<SharedPreferences> tagsProvider, Provider<ConnectivityMonitor> analyticsProvider, Provider<PaywallController> repositoryProvider, Provider<BipNavigator> dispatcherProvider) {
        return new FullscreenVideoViewModelFactory(playerProvider, configProvider, videoArgsProvider, videoIdProvider, videoTagsProvider, tagsProvider, analyticsProvider, repositoryProvider, dispatcherProvider);
    }

    /**
     * Passes values through unchanged, including a null id or tag list; no argument is checked
     * here.
     */
    public static FullscreenVideoViewModel newInstance(AnalyticsTracker player, ContentApi config, LinkTarget videoArgs, String videoId, List<String> videoTags, SharedPreferences tags, ConnectivityMonitor analytics, PaywallController repository, BipNavigator dispatcher) {
        return new FullscreenVideoViewModel(player, config, videoArgs, videoId, videoTags, tags, analytics, repository, dispatcher);
    }

    @Override
    public FullscreenVideoViewModel get() {
        // Providers are read left to right; an exception from any provider stops construction
        // before the view model exists.
        return newInstance(this.playerProvider.get(), this.configProvider.get(), this.videoArgsProvider.get(), this.videoIdProvider.get(), this.videoTagsProvider.get(), this.tagsProvider.get(), this.analyticsProvider.get(), this.repositoryProvider.get(), this.dispatcherProvider.get());
    }
}
