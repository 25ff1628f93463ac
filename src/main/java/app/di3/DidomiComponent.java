/*
 * Builds the SDK's dependency graph with Dagger. Builder collects module objects, and build()
 * checks the required ones and creates defaults for the rest. The private constructor then hands
 * the modules to initialize, which wires one provider per dependency. All but one provider are
 * wrapped in DoubleCheck, so each builds its object lazily on the first get() and returns that
 * same object for the life of this component. The public inject methods declared by DidomiInjector
 * pull from these providers to fill fields on the Didomi instance and on the phone and TV purpose
 * screens.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import app.config3.ConfigurationRepository;

import app.consent3.ConsentConfig;

import country.CountryHelper;
import country.CountryHelperDependency;
import country.CountryHelperFactory;

import dagger.DoubleCheck;
import dagger.Preconditions;

import events.EventsRepository;

import app.consent.util.RepositoryHolder;

import inject.Provider;

import io.didomi.sdk.ConsentRepository;
import io.didomi.sdk.ConsentState;
import io.didomi.sdk.ConsentStateFactory;
import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiParameters;
import io.didomi.sdk.Didomi_MembersInjector;
import io.didomi.sdk.PurposeCategoryFragment;
import io.didomi.sdk.PurposeCategoryFragment_MembersInjector;
import io.didomi.sdk.PurposeDetailsFragment;
import io.didomi.sdk.PurposeDetailsFragment_MembersInjector;
import io.didomi.sdk.PurposesFragment;
import io.didomi.sdk.PurposesFragment_MembersInjector;
import io.didomi.sdk.TVPreferencesDialogActivity;
import io.didomi.sdk.TVPreferencesDialogActivity_MembersInjector;
import io.didomi.sdk.TVPurposeCategoryFragment;
import io.didomi.sdk.TVPurposeCategoryFragment_MembersInjector;
import io.didomi.sdk.TVPurposeDetailsFragment;
import io.didomi.sdk.TVPurposeDetailsFragment_MembersInjector;
import io.didomi.sdk.TVPurposeListFragment;
import io.didomi.sdk.TVPurposeListFragment_MembersInjector;
import io.didomi.sdk.TVPurposesFragment;
import io.didomi.sdk.TVPurposesFragment_MembersInjector;
import io.didomi.sdk.ThreadHelper;
import io.didomi.sdk.VendorRepository;
import io.didomi.sdk.apiEvents.ApiEventsFactory;
import io.didomi.sdk.apiEvents.ApiEventsFactory_Factory;
import io.didomi.sdk.apiEvents.ApiEventsRepository;
import io.didomi.sdk.receivers.LanguageReceiver;
import io.didomi.sdk.remote.ConnectivityHelper;

import consent.di.AndroidContextModule;
import consent.di.ApiEventsModule;
import consent.di.ApiEventsRepositoryFactory;
import consent.di.ApiServiceFactory;
import consent.di.ApplicationFactory;
import consent.di.ConfigStoreFactory;
import consent.di.ConfigurationFactory;
import consent.di.ConfigurationModule;
import consent.di.ConnectivityHelperFactory;
import consent.di.ConsentConfigFactory;
import consent.di.ConsentRepositoryFactory;
import consent.di.ConsentRepositoryFactory2;
import consent.di.ConsentServiceFactory;
import consent.di.ConsentSettingsFactory;
import consent.di.ConsentStatusFactory;
import consent.di.ConsentUiModule;
import consent.di.ContextFactory;
import consent.di.CoreConfigFactory;
import consent.di.DidomiFactory;
import consent.di.EventsModule;
import consent.di.LanguageReceiverFactory;
import consent.di.LoggerFactory;
import consent.di.ModelStoreFactory;
import consent.di.NetworkModule;
import consent.di.ParametersHolder;
import consent.di.RepositoryFactory;
import consent.di.RepositoryHolderFactory;
import consent.di.SdkInstanceModule;
import consent.di.SharedPreferencesFactory;
import consent.di.StorageSourceFactory;
import consent.di.SyncRepositoryFactory;
import consent.di.UtilsFactory;

import app.purposes.PurposeDetailViewModel;
import purposes.PurposeDetailViewModelFactory;
import app.purposes.PurposesViewModel;
import purposes.PurposesViewModelFactory;

import app.remote.RemoteFileCache;
import remote.RequestHelper;

import resources.LanguagesHelper;
import resources.LanguagesHelperFactory;
import resources.ResourcesHelper;

import store.ConfigStore;
import consent.store.ModelStore;

import sync.SyncRepository;

import user.ApiService;
import user.UserRepository;
import user.UserRepositoryFactory;

/**
 * Implements DidomiInjector. Instances come only from Builder.build(), because the constructor is
 * private.
 */
public final class DidomiComponent implements DidomiInjector {
  private Provider<ConsentState> consentStateProvider;

  /**
   * SharedPreferences from AndroidContextModule; the consent data repository, the user repository
   * and Didomi all get this same instance.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Holds the ContextHelper. It feeds the configuration, request, API events, model store and view
   * model providers.
   */
  private Provider<ContextHelper> consentRepositoryProvider;

  /**
   * ThreadHelper from SdkInstanceModule; only the API events repository provider receives it.
   */
  private Provider<ThreadHelper> dispatcherProvider;

  /**
   * Configuration repository used by most other providers. It is built from the Context,
   * ContextHelper, parameters and file cache.
   */
  private Provider<ConfigurationRepository> configurationRepositoryProvider;

  private Provider<RequestHelper> remoteRepositoryProvider;

  /**
   * Not wrapped in DoubleCheck, unlike every other provider here, so each get() creates a new
   * ApiEventsFactory. The API events repository provider is its only user.
   */
  private Provider<ApiEventsFactory> apiEventsFactory;

  /**
   * ModelStore built from ConsentUiModule and the ContextHelper; it goes to Didomi and to both
   * view models.
   */
  private Provider<ModelStore> modelStoreProvider;

  private Provider<RemoteFileCache> remoteFileCacheProvider;

  /**
   * RepositoryHolder from ConsentUiModule, shared by Didomi and both view models.
   */
  private Provider<RepositoryHolder> repositoryHolderProvider;

  /**
   * LanguageReceiver from AndroidContextModule; only Didomi receives it.
   */
  private Provider<LanguageReceiver> languageReceiverProvider;

  /**
   * UserRepository built from SharedPreferences. It is used by the API events factory, the consent
   * state and Didomi.
   */
  private Provider<UserRepository> userRepositoryProvider;

  private Provider<ConsentConfig> consentConfigProvider;

  private Provider<SyncRepository> syncRepositoryProvider;

  private Provider<ResourcesHelper> resourcesHelperProvider;

  private Provider<ApiEventsRepository> apiEventsRepositoryProvider;

  private Provider<ConnectivityHelper> connectivityHelperProvider;

  /**
   * ApiService from the required ApiEventsModule. It reaches the API events factory and the sync
   * repository, not Didomi directly.
   */
  private Provider<ApiService> apiServiceProvider;

  /**
   * ConsentRepository built through DidomiFactory. It feeds API events, sync, consent state and
   * both view models.
   */
  private Provider<ConsentRepository> consentDataRepositoryProvider;

  private Provider<VendorRepository> vendorRepositoryProvider;

  /**
   * Holds the DidomiParameters supplied by the ParametersHolder given to Builder.
   */
  private Provider<DidomiParameters> appModuleProvider;

  /**
   * EventsRepository from the EventsModule given to Builder. The sync repository and both view
   * models share this one instance.
   */
  private Provider<EventsRepository> eventBusProvider;

  private Provider<CountryHelper> countryHelperProvider;

  /**
   * Holds the LanguagesHelper, built from the configuration repository and the ResourcesHelper.
   */
  private Provider<LanguagesHelper> vendorStorageProvider;

  /**
   * ConfigStore from the RepositoryFactory module; only Didomi receives it.
   */
  private Provider<ConfigStore> configStoreProvider;

  /**
   * One PurposesViewModel shared by every phone purpose screen this component injects.
   */
  private Provider<PurposesViewModel> purposesViewModelProvider;

  /**
   * One PurposeDetailViewModel shared by every TV screen this component injects.
   */
  private Provider<PurposeDetailViewModel> purposeDetailViewModelProvider;

  /**
   * Application Context from AndroidContextModule. It is passed to the configuration,
   * connectivity, file cache, core config, resources and country providers.
   */
  private Provider<Context> appContext;

  /**
   * Private, so it is reached only from Builder.build(). By then build() has replaced unset
   * optional modules with defaults and rejected any missing required module.
   */
  private DidomiComponent(ApiEventsModule appModuleParam,
      SdkInstanceModule sdkInstanceModuleParam, NetworkModule dataModuleParam,
      AndroidContextModule contextModuleParam, ParametersHolder preferenceModuleParam,
      RepositoryFactory eventModuleParam, ConfigurationModule configurationModuleParam,
      ConsentRepositoryFactory analyticsModuleParam, EventsModule localeModuleParam,
      ConsentUiModule consentUiModuleParam, SyncRepositoryFactory syncRepositoryModuleParam) {

    // All wiring happens here, before the component is returned, so inject methods work as soon as
    // build() returns.
    initialize(appModuleParam, sdkInstanceModuleParam, dataModuleParam, contextModuleParam, preferenceModuleParam, eventModuleParam, configurationModuleParam, analyticsModuleParam, localeModuleParam, consentUiModuleParam, syncRepositoryModuleParam);
  }

  /**
   * Call setAppModule, setContextModule, setPreferenceModule and setLocaleModule, then build().
   * build() throws if any of these four is unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fills all 21 injected fields of the given Didomi through its members injector and returns the
   * same object. The first get() on a provider builds that object and its dependencies. Later
   * calls, from here or from another inject method, return the same instance, so Didomi and the
   * view models share repositories.
   */
  private Didomi injectDidomi2(Didomi instance) {
    Didomi_MembersInjector.injectApiEventsRepository(instance, apiEventsRepositoryProvider.get());
    Didomi_MembersInjector.injectConfigurationRepository(instance, configurationRepositoryProvider.get());
    Didomi_MembersInjector.injectConnectivityHelper(instance, connectivityHelperProvider.get());
    Didomi_MembersInjector.injectConsentRepository(instance, consentDataRepositoryProvider.get());
    Didomi_MembersInjector.injectContextHelper(instance, consentRepositoryProvider.get());
    Didomi_MembersInjector.injectCountryHelper(instance, countryHelperProvider.get());
    Didomi_MembersInjector.injectParameters(instance, appModuleProvider.get());
    Didomi_MembersInjector.injectRequestHelper(instance, remoteRepositoryProvider.get());
    Didomi_MembersInjector.injectLanguagesHelper(instance, vendorStorageProvider.get());
    Didomi_MembersInjector.injectLanguageReceiver(instance, languageReceiverProvider.get());
    Didomi_MembersInjector.injectRemoteFileCache(instance, remoteFileCacheProvider.get());
    Didomi_MembersInjector.injectResourcesHelper(instance, resourcesHelperProvider.get());
    Didomi_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    Didomi_MembersInjector.injectSyncRepository(instance, syncRepositoryProvider.get());
    Didomi_MembersInjector.injectConsentConfig(instance, consentConfigProvider.get());
    Didomi_MembersInjector.injectConfigStore(instance, configStoreProvider.get());
    Didomi_MembersInjector.injectModelStore(instance, modelStoreProvider.get());
    Didomi_MembersInjector.injectRepositoryHolder(instance, repositoryHolderProvider.get());
    // ConsentState is built from the consent data, user and vendor repositories. Through
    // DoubleCheck these are the same instances handed to Didomi in this method.
    Didomi_MembersInjector.injectConsentState(instance, consentStateProvider.get());
    Didomi_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    Didomi_MembersInjector.injectVendorRepository(instance, vendorRepositoryProvider.get());
    return instance;
  }

  /**
   * Phone purpose screens (this one, details and category) all receive the single
   * PurposesViewModel, so they work on one shared object.
   */
  private PurposesFragment injectPurposesFragment2(PurposesFragment instance) {
    PurposesFragment_MembersInjector.injectModel(instance, purposesViewModelProvider.get());
    return instance;
  }

  private PurposeDetailsFragment injectPurposeDetailsFragment2(PurposeDetailsFragment instance) {
    PurposeDetailsFragment_MembersInjector.injectModel(instance, purposesViewModelProvider.get());
    return instance;
  }

  private PurposeCategoryFragment injectPurposeCategoryFragment2(PurposeCategoryFragment instance) {
    PurposeCategoryFragment_MembersInjector.injectModel(instance, purposesViewModelProvider.get());
    return instance;
  }

  /**
   * TV screens (purposes, preferences activity, details, category and list) all receive the single
   * PurposeDetailViewModel instead.
   */
  private TVPurposesFragment injectTVPurposesFragment2(TVPurposesFragment instance) {
    TVPurposesFragment_MembersInjector.injectModel(instance, purposeDetailViewModelProvider.get());
    return instance;
  }

  private TVPreferencesDialogActivity injectTvPreferencesActivity2(
      TVPreferencesDialogActivity instance) {
    TVPreferencesDialogActivity_MembersInjector.injectModel(instance, purposeDetailViewModelProvider.get());
    return instance;
  }

  private TVPurposeDetailsFragment injectTVPurposeDetailsFragment2(TVPurposeDetailsFragment instance) {
    TVPurposeDetailsFragment_MembersInjector.injectModel(instance, purposeDetailViewModelProvider.get());
    return instance;
  }

  private TVPurposeCategoryFragment injectTVPurposeCategoryFragment2(TVPurposeCategoryFragment instance) {
    TVPurposeCategoryFragment_MembersInjector.injectModel(instance, purposeDetailViewModelProvider.get());
    return instance;
  }

  private TVPurposeListFragment injectTVPurposeListFragment2(TVPurposeListFragment instance) {
    TVPurposeListFragment_MembersInjector.injectModel(instance, purposeDetailViewModelProvider.get());
    return instance;
  }

  /**
   * Assigns providers in dependency order. Each factory receives the field values as they stand at
   * that moment, so a provider must be assigned before any line that passes it. Moving a line
   * above its dependencies would hand a null field to the factory. DoubleCheck defers creating
   * each object until its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApiEventsModule appModuleParam,
      final SdkInstanceModule sdkInstanceModuleParam, final NetworkModule dataModuleParam,
      final AndroidContextModule contextModuleParam, final ParametersHolder preferenceModuleParam,
      final RepositoryFactory eventModuleParam,
      final ConfigurationModule configurationModuleParam,
      final ConsentRepositoryFactory analyticsModuleParam, final EventsModule localeModuleParam,
      final ConsentUiModule consentUiModuleParam,
      final SyncRepositoryFactory syncRepositoryModuleParam) {
    // The Context provider comes first because six of the providers below take it.
    this.appContext = DoubleCheck.provider(ContextFactory.create(contextModuleParam));
    this.appModuleProvider = DoubleCheck.provider(UtilsFactory.create(preferenceModuleParam));
    // ContextHelper takes the Context and the parameters, so it follows both.
    this.consentRepositoryProvider = DoubleCheck.provider(ConfigurationFactory.create(dataModuleParam, appContext, appModuleProvider));
    this.connectivityHelperProvider = DoubleCheck.provider(ConnectivityHelperFactory.create(dataModuleParam, appContext));
    this.remoteRepositoryProvider = DoubleCheck.provider(ConsentRepositoryFactory2.create(dataModuleParam, consentRepositoryProvider));
    this.remoteFileCacheProvider = DoubleCheck.provider(ConsentServiceFactory.create(dataModuleParam, appContext, connectivityHelperProvider, remoteRepositoryProvider));
    // The configuration repository needs the file cache, which needs connectivity and the request
    // helper. That chain fixes the order of the lines above.
    this.configurationRepositoryProvider = DoubleCheck.provider(CoreConfigFactory.create(configurationModuleParam, appContext, consentRepositoryProvider, appModuleProvider, remoteFileCacheProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(contextModuleParam));
    this.resourcesHelperProvider = DoubleCheck.provider(StorageSourceFactory.create(dataModuleParam, appContext));
    this.vendorStorageProvider = DoubleCheck.provider(LanguagesHelperFactory.create(configurationRepositoryProvider, resourcesHelperProvider));
    this.vendorRepositoryProvider = DoubleCheck.provider(ConsentSettingsFactory.create(eventModuleParam, configurationRepositoryProvider, vendorStorageProvider));
    this.consentConfigProvider = DoubleCheck.provider(ConsentConfigFactory.create(eventModuleParam, configurationRepositoryProvider));
    // The consent data repository comes after shared preferences, vendors, configuration, consent
    // config and languages, since it receives all five.
    this.consentDataRepositoryProvider = DoubleCheck.provider(DidomiFactory.create(analyticsModuleParam, sharedPreferencesProvider, vendorRepositoryProvider, configurationRepositoryProvider, consentConfigProvider, vendorStorageProvider));
    // ApiEventsModule, the one required module Builder calls the app module, supplies both the API
    // service and, below, the API events repository.
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(appModuleParam));
    this.userRepositoryProvider = DoubleCheck.provider(UserRepositoryFactory.create(sharedPreferencesProvider));
    this.countryHelperProvider = DoubleCheck.provider(CountryHelperFactory.create(configurationRepositoryProvider, connectivityHelperProvider, remoteRepositoryProvider, CountryHelperDependency.of(appContext)));
    this.apiEventsFactory = ApiEventsFactory_Factory.create(configurationRepositoryProvider, consentDataRepositoryProvider, apiServiceProvider, userRepositoryProvider, consentRepositoryProvider, countryHelperProvider);
    // ThreadHelper comes from SdkInstanceModule, which is always the default instance because no
    // Builder setter assigns it.
    this.dispatcherProvider = DoubleCheck.provider(ApplicationFactory.create(sdkInstanceModuleParam));
    this.apiEventsRepositoryProvider = DoubleCheck.provider(ApiEventsRepositoryFactory.create(appModuleParam, apiEventsFactory, connectivityHelperProvider, consentRepositoryProvider, dispatcherProvider, remoteRepositoryProvider));
    this.languageReceiverProvider = DoubleCheck.provider(LanguageReceiverFactory.create(contextModuleParam));
    this.eventBusProvider = DoubleCheck.provider(LoggerFactory.create(localeModuleParam));
    // The sync repository draws on configuration, requests, consent data, events and the API
    // service, so it sits after all of them.
    this.syncRepositoryProvider = DoubleCheck.provider(ConsentStatusFactory.create(syncRepositoryModuleParam, configurationRepositoryProvider, remoteRepositoryProvider, consentDataRepositoryProvider, eventBusProvider, apiServiceProvider));
    this.configStoreProvider = DoubleCheck.provider(ConfigStoreFactory.create(eventModuleParam));
    this.modelStoreProvider = DoubleCheck.provider(ModelStoreFactory.create(consentUiModuleParam, consentRepositoryProvider));
    this.repositoryHolderProvider = DoubleCheck.provider(RepositoryHolderFactory.create(consentUiModuleParam));
    // Consent state is wired after the consent data, user and vendor repositories it receives.
    this.consentStateProvider = DoubleCheck.provider(ConsentStateFactory.create(consentDataRepositoryProvider, userRepositoryProvider, vendorRepositoryProvider));
    // Both view model factories take the same ten providers in the same order; they differ only in
    // the type they produce.
    this.purposeDetailViewModelProvider = DoubleCheck.provider(PurposeDetailViewModelFactory.create(apiEventsRepositoryProvider, configurationRepositoryProvider, consentDataRepositoryProvider, consentRepositoryProvider, eventBusProvider, vendorStorageProvider, resourcesHelperProvider, repositoryHolderProvider, modelStoreProvider, vendorRepositoryProvider));
    this.purposesViewModelProvider = DoubleCheck.provider(PurposesViewModelFactory.create(apiEventsRepositoryProvider, configurationRepositoryProvider, consentDataRepositoryProvider, consentRepositoryProvider, eventBusProvider, vendorStorageProvider, resourcesHelperProvider, repositoryHolderProvider, modelStoreProvider, vendorRepositoryProvider));
  }

  /**
   * Each public inject method delegates to its private counterpart and drops the returned target.
   */
  @Override
  public void injectPurposesFragment(PurposesFragment target) {
    injectPurposesFragment2(target);
  }

  @Override
  public void injectTVPurposeDetailsFragment(TVPurposeDetailsFragment target) {
    injectTVPurposeDetailsFragment2(target);
  }

  @Override
  public void injectTVPurposesFragment(TVPurposesFragment target) {
    injectTVPurposesFragment2(target);
  }

  @Override
  public void injectTVPurposeListFragment(TVPurposeListFragment target) {
    injectTVPurposeListFragment2(target);
  }

  @Override
  public void injectPurposeDetailsFragment(PurposeDetailsFragment target) {
    injectPurposeDetailsFragment2(target);
  }

  @Override
  public void injectTVPurposeCategoryFragment(TVPurposeCategoryFragment target) {
    injectTVPurposeCategoryFragment2(target);
  }

  @Override
  public void injectDidomi(Didomi instance) {
    injectDidomi2(instance);
  }

  @Override
  public void injectTvPreferencesActivity(TVPreferencesDialogActivity instance) {
    injectTvPreferencesActivity2(instance);
  }

  @Override
  public void injectPurposeCategoryFragment(PurposeCategoryFragment target) {
    injectPurposeCategoryFragment2(target);
  }

  /**
   * Collects module objects for build(). Every setter rejects null at once through
   * Preconditions.checkNotNull and returns this for chaining. A second call to a setter replaces
   * the earlier value.
   */
  public static final class Builder {
    private ApiEventsModule appModule;

    private SdkInstanceModule sdkInstanceModule;

    private NetworkModule networkModule;

    private AndroidContextModule contextModule;

    private ParametersHolder parametersHolder;

    private RepositoryFactory repositoryFactory;

    private ConfigurationModule configurationModule;

    private ConsentRepositoryFactory consentRepositoryFactory;

    private EventsModule eventsModule;

    private ConsentUiModule consentUiModule;

    private SyncRepositoryFactory syncRepositoryFactory;

    /**
     * Only DidomiComponent.builder() creates a Builder.
     */
    private Builder() {
    }

    public Builder setAppModule(ApiEventsModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Four modules are required and checked in this order: app, context, preference, locale. The
     * first unset one makes checkBuilderRequirement throw. The other seven get a no-argument
     * default when unset. SdkInstanceModule, ConsentUiModule and SyncRepositoryFactory are always
     * defaults, because nothing else in Builder assigns them. Each call creates a new component
     * with its own single instances.
     */
    public DidomiInjector build() {
      Preconditions.checkBuilderRequirement(appModule, ApiEventsModule.class);
      if (sdkInstanceModule == null) {
        this.sdkInstanceModule = new SdkInstanceModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(contextModule, AndroidContextModule.class);
      Preconditions.checkBuilderRequirement(parametersHolder, ParametersHolder.class);
      if (repositoryFactory == null) {
        this.repositoryFactory = new RepositoryFactory();
      }
      if (configurationModule == null) {
        this.configurationModule = new ConfigurationModule();
      }
      if (consentRepositoryFactory == null) {
        this.consentRepositoryFactory = new ConsentRepositoryFactory();
      }
      Preconditions.checkBuilderRequirement(eventsModule, EventsModule.class);
      if (consentUiModule == null) {
        this.consentUiModule = new ConsentUiModule();
      }
      if (syncRepositoryFactory == null) {
        this.syncRepositoryFactory = new SyncRepositoryFactory();
      }
      return new DidomiComponent(appModule, sdkInstanceModule, networkModule, contextModule, parametersHolder, repositoryFactory, configurationModule, consentRepositoryFactory, eventsModule, consentUiModule, syncRepositoryFactory);
    }

    public Builder setConfigurationModule(ConfigurationModule configurationModule) {
      this.configurationModule = Preconditions.checkNotNull(configurationModule);
      return this;
    }

    /**
     * Stores the ConsentRepositoryFactory, which initialize uses for the consent data repository;
     * optional.
     */
    public Builder setAnalyticsModule(ConsentRepositoryFactory consentRepositoryFactory) {
      this.consentRepositoryFactory = Preconditions.checkNotNull(consentRepositoryFactory);
      return this;
    }

    public Builder setContextModule(AndroidContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Stores the EventsModule behind the shared EventsRepository; build() requires it.
     */
    public Builder setLocaleModule(EventsModule eventsModule) {
      this.eventsModule = Preconditions.checkNotNull(eventsModule);
      return this;
    }

    /**
     * Replaces the default NetworkModule, which backs the ContextHelper, connectivity, request,
     * file cache and resources providers.
     */
    public Builder setDataModule(NetworkModule dataModule) {
      this.networkModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Stores the ParametersHolder that supplies DidomiParameters; build() requires it.
     */
    public Builder setPreferenceModule(ParametersHolder preferenceModule) {
      this.parametersHolder = Preconditions.checkNotNull(preferenceModule);
      return this;
    }

    /**
     * Stores the RepositoryFactory used for the vendor repository, consent config and config
     * store; optional.
     */
    public Builder setEventModule(RepositoryFactory eventModule) {
      this.repositoryFactory = Preconditions.checkNotNull(eventModule);
      return this;
    }
  }
}
