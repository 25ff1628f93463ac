/*
 * Provides the model store for the consent views and the RepositoryHolder instance.
 */
package consent.di

import app.consent.util.RepositoryHolder
import consent.store.AlternateModelStore
import consent.store.DefaultModelStore
import consent.store.ModelStore
import io.didomi.sdk.a0_2

open class ConsentUiModule {
    open fun createViewStrategy(contextHelper: a0_2): ModelStore {
        // AlternateModelStore when contextHelper.m() returns true, DefaultModelStore otherwise; a
        // new store on each call.
        return if (contextHelper.m()) AlternateModelStore() else DefaultModelStore()
    }

    open fun createThemeProvider(): RepositoryHolder {
        return RepositoryHolder.getInstance()
    }
}
