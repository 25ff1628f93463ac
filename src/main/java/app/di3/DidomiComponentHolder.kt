/*
 * Builds and holds one DidomiComponent. initialize makes four required modules from its arguments,
 * adds any non-null optional module field to the Dagger builder, and stores the result.
 * getComponent only hands that instance out, so initialize must run first.
 */
package app.di3

import android.content.Context
import app.events.EventBus
import app.api.ApiService
import consent.di.ApiEventsModule
import consent.di.AndroidContextModule
import consent.di.ConfigurationModule
import consent.di.ConsentRepositoryFactory
import consent.di.EventsModule
import consent.di.NetworkModule
import consent.di.ParametersHolder
import consent.di.RepositoryFactory
import io.didomi.sdk.n0_2

object DidomiComponentHolder {
    /**
     * Because this is lateinit, calling getComponent before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: DidomiComponent

    //ModuleBuilders
    private var userModule: ConfigurationModule? = null
    private var vendorModule: ConsentRepositoryFactory? = null
    private var consentModule: NetworkModule? = null
    private var storageModule: RepositoryFactory? = null

    fun initialize(
        context: Context,
        eventsRepository: EventBus,
        organizationUserRepository: ApiService,
        parameters: n0_2
    ) {
        val builder =
            DaggerDidomiComponent.builder()
                .setAppModule(ApiEventsModule(organizationUserRepository))
                .setContextModule(AndroidContextModule(context))
                .setLocaleModule(EventsModule(eventsRepository))
                .setPreferenceModule(ParametersHolder(parameters))
        // An optional module reaches the builder only when its field is non-null. For a null field
        // the matching setter is never called.
        userModule?.let {
            builder.setStorageModule(it)
        }
        vendorModule?.let{
            builder.setAnalyticsModule(it)
        }
        consentModule?.let {
            builder.setDataModule(it)
        }
        storageModule?.let {
            builder.setEventModule(it)
        }
        // Each call to initialize builds a new component and replaces the stored one.
        component = builder.build()
    }



    fun getComponent(): DidomiComponent {
        return component
    }

}
