/*
 * Extends the purpose view model with one more text: the translated heading for additional data
 * processing, fetched from the languages helper on each read.
 */
package app.purposes

import app.config3.ConfigurationRepository
import app.events.EventBus
import app.resources.LanguagesHelper

internal class AdditionalDataViewModel(
    configurationRepository: ConfigurationRepository,
    eventsRepository: EventBus,
    languagesHelper: LanguagesHelper
) : PurposeViewModel(configurationRepository, eventsRepository, languagesHelper) {

    val additionalDataProcessingTitle: String
        get() = languagesHelper.getTranslation("additional_data_processing")
}
