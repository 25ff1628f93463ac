/*
 * Builds a new x_2 on every call from the shared preferences, the q5_2 instance, the configuration
 * repository, the ConsentConfig and the languages helper, passing each by name. The method is
 * open, so a subclass can return another instance.
 */
package consent.di

import android.content.SharedPreferences
import app.config3.ConfigurationRepository
import app.consent3.ConsentConfig
import consent.resources.LanguagesHelper
import io.didomi.sdk.q5_2
import io.didomi.sdk.x_2

open class ConsentRepositoryFactory {
    open fun createConsentRepository(
        sharedPreferences: SharedPreferences,
        vendorRepository: q5_2,
        configurationRepository: ConfigurationRepository,
        tcfRepository: ConsentConfig,
        languagesHelper: LanguagesHelper,
    ): x_2 {
        return x_2(
            sharedPreferences = sharedPreferences,
            vendorRepository = vendorRepository,
            configurationRepository = configurationRepository,
            tcfRepository = tcfRepository,
            languagesHelper = languagesHelper
        )
    }
}
