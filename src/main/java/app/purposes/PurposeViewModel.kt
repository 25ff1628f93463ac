/*
 * Base view model holding one selected data processing entry and exposing its translated label,
 * description and icon name, plus the app name text from configuration.
 */
package app.purposes

import androidx.lifecycle.ViewModel
import app.config3.ConfigurationRepository
import app.consent.DataProcessing
import app.consent.util.AppHeaderViews
import app.events.EventBus
import app.resources.LanguagesHelper

internal open class PurposeViewModel(
    private val configurationRepository: ConfigurationRepository,
    eventsRepository: EventBus,
    protected val languagesHelper: LanguagesHelper
) : ViewModel() {

    /**
     * Must be set through setSelectedPurpose before label, description or iconName is read, since
     * each throws NullPointerException while it is null; hasSelectedPurpose checks this.
     */
    private var selectedPurpose: DataProcessing? = null

    val label: String
        get() = languagesHelper.getTranslation(selectedPurpose!!.label)

    val description: String
        get() = languagesHelper.getTranslation(selectedPurpose!!.description)

    val iconName: String
        get() = languagesHelper.getTranslation(selectedPurpose!!.iconName)

    val configurationText: String
        get() = AppHeaderViews.resolveAppName(configurationRepository, languagesHelper)

    fun hasSelectedPurpose(): Boolean {
        return selectedPurpose != null
    }

    fun setSelectedPurpose(selectedPurpose: DataProcessing?) {
        this.selectedPurpose = selectedPurpose
    }
}
