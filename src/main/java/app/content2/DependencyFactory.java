package app.content2;

import android.content.SharedPreferences;

import app.util.ConnectivityMonitor;
import app.injection.FeatureJudge;
import app.entitlement.EntitlementProvider;
import styledtext.TextStyler;
import sizing.AdFacade;
import ads.DfpAdManager;
import app.navigation2.Navigator;
import consent.CmpView;

import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Dagger factory. Every get() builds a new NativeSectionConverter from fresh provider values and
 * caches nothing.
 */
public final class DependencyFactory implements Factory<NativeSectionConverter> {
    private final Provider<EntitlementProvider> cacheProvider;
    private final Provider<DfpAdManager> clientProvider;
    private final Provider<ConnectivityMonitor> dataProvider;
    private final Provider<Boolean> featuresProvider;
    private final Provider<AdFacade> hostProvider;
    private final Provider<Navigator> paymentProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<CmpView> sessionProvider;
    private final Provider<FeatureJudge> settingsProvider;
    private final Provider<app.util.ConnectivityMonitor> storageProvider;
    private final Provider<TextStyler> tokenProvider;

    /**
     * Field names do not follow the supplied types (cacheProvider holds EntitlementProvider,
     * tokenProvider holds TextStyler), so match by type when editing. The two ConnectivityMonitor
     * types come from different packages: dataProvider is app.injection and storageProvider is
     * app.util.
     */
    public DependencyFactory(Provider<EntitlementProvider> cacheProvider, Provider<TextStyler> tokenProvider, Provider<AdFacade> hostProvider, Provider<FeatureJudge> settingsProvider, Provider<ConnectivityMonitor> dataProvider, Provider<Boolean> featuresProvider, Provider<DfpAdManager> clientProvider, Provider<Navigator> paymentProvider, Provider<SharedPreferences> preferencesProvider, Provider<app.util.ConnectivityMonitor> storageProvider, Provider<CmpView> sessionProvider) {
        this.cacheProvider = cacheProvider;
        this.tokenProvider = tokenProvider;
        this.hostProvider = hostProvider;
        this.settingsProvider = settingsProvider;
        this.dataProvider = dataProvider;
        this.featuresProvider = featuresProvider;
        this.clientProvider = clientProvider;
        this.paymentProvider = paymentProvider;
        this.preferencesProvider = preferencesProvider;
        this.storageProvider = storageProvider;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static DependencyFactory create(Provider<EntitlementProvider> cacheProvider, Provider<TextStyler> tokenProvider, Provider<AdFacade> hostProvider, Provider<FeatureJudge> settingsProvider, Provider<ConnectivityMonitor> dataProvider, Provider<Boolean> featuresProvider, Provider<DfpAdManager> clientProvider, Provider<Navigator> paymentProvider, Provider<SharedPreferences> preferencesProvider, Provider<app.util.ConnectivityMonitor> storageProvider, Provider<CmpView> sessionProvider) {
        return new DependencyFactory(cacheProvider, tokenProvider, hostProvider, settingsProvider, dataProvider, featuresProvider, clientProvider, paymentProvider, preferencesProvider, storageProvider, sessionProvider);
    }

    /**
     * Arguments go to the NativeSectionConverter constructor in this exact order. Swapping the two
     * ConnectivityMonitor arguments does not compile, because their types differ.
     */
    public static NativeSectionConverter newInstance(EntitlementProvider cacheProvider, TextStyler tokenProvider, AdFacade hostProvider, FeatureJudge settingsProvider, ConnectivityMonitor dataProvider, boolean featuresProvider, DfpAdManager clientProvider, Navigator paymentProvider, SharedPreferences preferencesProvider, app.util.ConnectivityMonitor storageProvider, CmpView sessionProvider) {
        return new NativeSectionConverter(cacheProvider, tokenProvider, hostProvider, settingsProvider, dataProvider, featuresProvider, clientProvider, paymentProvider, preferencesProvider, storageProvider, sessionProvider);
    }

    @Override
    public NativeSectionConverter get() {
        // featuresProvider is unboxed here, so a null Boolean from it throws NullPointerException.
        return newInstance(this.cacheProvider.get(), this.tokenProvider.get(), this.hostProvider.get(), this.settingsProvider.get(), this.dataProvider.get(), this.featuresProvider.get().booleanValue(), this.clientProvider.get(), this.paymentProvider.get(), this.preferencesProvider.get(), this.storageProvider.get(), this.sessionProvider.get());
    }
}
