/*
 * Drives the purpose detail screen on top of the shared purposes view model. It serves localized
 * labels, steps through the required additional data processing entries, and turns user toggles
 * into consent changes. Paging keeps index and steps in fields that the screen reads and writes.
 * Each toggle first updates choices through inherited methods or posts an event, then calls
 * notifyPurposeChanged so observers refresh. Bulk actions catch ConsentException, so the
 * notification still fires when saving fails.
 */
package app.purposes

import app.config3.ConfigurationRepository
import app.consent.DataProcessing
import app.consent.util.RepositoryHolder
import app.events.AgreeAllEvent
import app.events.ConsentStoredEvent
import app.events.EventBus
import app.events.ResetEvent
import app.events.ThemeChangedEvent
import app.exceptions.ConsentException
import app.resources.LanguagesHelper
import app.resources.ResourcesHelper
import app.resources.TextTransform
import app.ui.ModelStore
import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.Purpose
import io.didomi.sdk.VendorRepository
import io.didomi.sdk.apiEvents.ApiEventsRepository
import java.util.Collections

internal class PurposeDetailViewModel(
    apiEventsRepository: ApiEventsRepository,
    configurationRepository: ConfigurationRepository,
    consentRepository: ConsentRepository,
    contextHelper: ContextHelper,
    eventsRepository: EventBus,
    languagesHelper: LanguagesHelper,
    resourcesHelper: ResourcesHelper,
    userChoicesInfoProvider: RepositoryHolder,
    uiProvider: ModelStore,
    vendorRepository: VendorRepository
) : PurposesViewModel(
    apiEventsRepository,
    configurationRepository,
    consentRepository,
    contextHelper,
    eventsRepository,
    languagesHelper,
    resourcesHelper,
    userChoicesInfoProvider,
    uiProvider,
    vendorRepository
) {

    /**
     * Paging state: index starts at -1, meaning no entry is shown yet; steps moves in step with
     * index in the move methods but can also be set on its own.
     */
    private var expanded = false
    private var index = -1
    private var steps: Int = 0

    // <editor-fold desc="logic">
    val bulkActionSectionTitle: String
        get() = languagesHelper.getText("bulk_action_section_title", TextTransform.UPPER_CASE)

    fun isExpanded(): Boolean {
        return this.expanded
    }

    fun getIndex(): Int {
        return this.index
    }

    fun getSteps(): Int {
        return this.steps
    }

    fun getAdditionalDataListDescription(): String {
        return languagesHelper.getTranslation("list_of_additional_data_processing_on_purposes")
    }

    fun getAdditionalDataTitle(): String {
        return languagesHelper.getTranslation(
            "additional_data_processing",
            TextTransform.UPPER_CASE
        )
    }

    fun getAdditionalDataPurposes(): List<DataProcessing> {
        // Builds a fresh translation map on each call through additionalDataPurposeMap, then sorts
        // the entries with it.
        val vendors = vendorRepository.requiredAdditionalDataProcessing
        return sortDataProcessing(vendors, this.additionalDataPurposeMap)
    }

    /**
     * Recomputed on every read from the vendor repository's required entries.
     */
    val additionalDataPurposeMap: Map<DataProcessing, String>
        get() = buildDataProcessingTranslations(vendorRepository.requiredAdditionalDataProcessing)


    fun getViewAllPurposesLabel(): String {
        return this.languagesHelper.getCustomTranslation(
            this.configurationRepository.appConfiguration.preferences.content.viewAllPurposes,
            "view_all_purposes",
            TextTransform.UPPER_CASE
        )
    }

    val consentOffLabel: String
        get() = languagesHelper.getText("consent_off")

    val consentOnLabel: String
        get() = languagesHelper.getText("consent_on")

    val objectToLegitimateInterestLabel: String
        get() = languagesHelper.getText("object_to_legitimate_interest")

    val objectToLegitimateInterestOffLabel: String
        get() = languagesHelper.getText("object_to_legitimate_interest_status_off")

    override fun getEssentialPurposeLabel(): String {
        return languagesHelper.getTranslation("essential_purpose_label")
    }

    val objectToLegitimateInterestOnLabel: String
        get() = languagesHelper.getText("object_to_legitimate_interest_status_on")

    val purposeLegalDescription: String
        get() = languagesHelper.getText("purpose_legal_description", TextTransform.UPPER_CASE)

    val purposesOffLabel: String
        get() = languagesHelper.getText("purposes_off")

    val purposesOnLabel: String
        get() = languagesHelper.getText("purposes_on")

    val readMoreLabel: String
        get() = languagesHelper.getText("read_more")

    val settingsLabel: String
        get() = languagesHelper.getText("settings", TextTransform.UPPER_CASE)

    val sectionTitleOnPurposes: String
        get() = languagesHelper.getText("section_title_on_purposes", TextTransform.UPPER_CASE)

    val bulkActionOnPurposesLabel: String
        get() = languagesHelper.getCustomText(
            configurationRepository.appConfiguration.preferences.content.bulkActionOnPurposes,
            "bulk_action_on_purposes"
        )


    fun setExpanded(z: Boolean) {
        this.expanded = z
    }

    fun setIndex(i: Int) {
        this.index = i
    }

    fun setSteps(i: Int) {
        this.steps = i
    }
    // </editor-fold desc="logic">

    private fun applyDisableAll() {
        // Resets purpose choices, then posts AgreeAllEvent; a ConsentException is printed and
        // swallowed, so setAllPurposesEnabled still notifies.
        try {
            resetAllPurposeChoices()
            postEvent(AgreeAllEvent())
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    private fun applyEnableAll() {
        // Saves enabled purposes, then posts ConsentStoredEvent; the event is skipped if saving
        // throws ConsentException.
        try {
            saveEnabledPurposes()
            postEvent(ConsentStoredEvent())
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }


    /**
     * With opt-out purposes configured, a purpose counts as disabled only when it lacks consent
     * and still requires it; without them, it is enabled only once consented.
     */
    fun isPurposeEnabled(purpose: Purpose): Boolean {
        val hasOptOutPurposes = configurationRepository.hasOptOutPurposes()
        if (hasOptOutPurposes) {
            if (!consentedPurposes.contains(purpose) && isPurposeConsentRequired(purpose)) {
                if (!optInPurposes.contains(purpose)) {
                    isPurposeConsentRequired(purpose)
                }
                return false
            }
        } else if (!consentedPurposes.contains(purpose)) {
            optInPurposes.contains(purpose)
            return false
        }
        return true
    }

    override fun updatePurposes(newPurposes: Set<Purpose>): List<Purpose> {
        // Replaces the inherited purpose list and returns it in the inherited sorted order.
        setPurposes(newPurposes.toList())
        return sortedPurposes
    }

    // UI State Change Events

    fun moveToNext(): Boolean {
        // Checks the bound against the current entry count: with three entries, index goes -1, 0,
        // 1, 2, and the next call returns false without moving.
        if (index >= getAdditionalDataPurposes().size - 1) {
            return false
        }
        steps++
        index++
        return true
    }

    fun moveToPrevious(): Boolean {
        // Stops at the first entry, so this method never takes index below 0, even though index
        // starts at -1.
        if (index <= 0) {
            return false
        }
        index--
        steps--
        return true
    }


    fun setAllPurposesEnabled(z: Boolean) {
        if (z) {
            applyEnableAll()
        } else {
            applyDisableAll()
        }
        // Notifies after the bulk action whether or not it succeeded.
        notifyPurposeChanged()
    }

    override fun onCategoriesUpdated(purposes: List<Purpose>, categories: List<PurposeCategory>) {
        // Sorts the given list in place by category order, so the caller's list must be mutable at
        // runtime or sorting throws UnsupportedOperationException.
        Collections.sort(purposes, PurposeCategoryComparator(categories))
    }

    fun openDataPage() {
        postEvent(ThemeChangedEvent())
    }

    fun openSettingsPage() {
        postEvent(ResetEvent())
    }


    fun setPurposeEnabled(purpose: Purpose, z: Boolean) {
        if (z) {
            // A true flag calls applyPurposeOptOut and a false flag calls applyPurposeOptIn; both
            // then notify observers.
            applyPurposeOptOut(purpose)
        } else {
            applyPurposeOptIn(purpose)
        }
        notifyPurposeChanged()
    }


    fun setSelectedLegitimateInterestEnabled(z: Boolean) {
        // Does nothing when no purpose is selected; otherwise records the choice for the selected
        // purpose and stores code 0 when enabling or 2 when disabling.
        val p = selectedPurposeData.value ?: return
        if (z) {
            addPurposeToConsent(p)
            setLegIntChoiceData(0)
        } else {
            addPurposeOptOut(p)
            setLegIntChoiceData(2)
        }
        notifyPurposeChanged()
    }

    fun setSelectedPurposeEnabled(z: Boolean) {
        // Uses the same guard as above, but the codes swap: enabling stores 2 through
        // setPurposeChoiceData and disabling stores 0.
        val p = selectedPurposeData.value ?: return
        if (z) {
            addPurposeLegInt(p)
            setPurposeChoiceData(2)
        } else {
            addPurposeChoice(p)
            setPurposeChoiceData(0)
        }
        notifyPurposeChanged()
    }

}
