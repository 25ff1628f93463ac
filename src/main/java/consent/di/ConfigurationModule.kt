/*
 * Creates a ConfigurationRepository from a remote file cache, the a0_2 helper and the n0_2
 * parameters.
 */
package consent.di

import android.content.Context
import app.config3.ConfigurationRepository
import app.remote.RemoteFileCache
import io.didomi.sdk.a0_2
import io.didomi.sdk.n0_2

open class ConfigurationModule {
    open fun createConfigurationRepository(
        context: Context,
        contextHelper: a0_2,
        parameters: n0_2,
        remoteFilesHelper: RemoteFileCache
    ): ConfigurationRepository {
        return ConfigurationRepository(
            remoteFilesHelper = remoteFilesHelper,
            contextHelper = contextHelper,
            parameters = parameters
        ).apply {
            // initialize runs with the given context before the repository is returned, so callers
            // get it already initialized.
            initialize(context)
        }
    }
}
