/*
 * Holds the state behind a consent preferences screen. It builds list rows for purposes and
 * purpose categories, keeps each purpose's consent and legitimate-interest choice in the shared
 * userChoicesInfoProvider, and writes those sets to consentRepository when the user saves, agrees
 * to all or disagrees to all. Choice states are the integers 0 (disabled), 1 (undecided) and 2
 * (enabled), and a category's state is derived from its child purposes. The UI observes the
 * LiveData fields and calls select*, apply* and save* methods, which change the choice sets and
 * post events on eventsRepository. Snapshot methods copy the four purpose sets so an edit can be
 * rolled back, and most branches depend on configurationRepository.isTcfEnabled.
 */
package app.purposes

import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.categories.CollectionUtils
import app.config3.AppConfiguration
import app.config3.ConfigurationRepository
import app.consent.DataProcessing
import app.consent.util.LabelUtils
import app.consent.util.RepositoryHolder
import app.events.AgreeAllEvent
import app.events.BulkDisableEvent
import app.events.BulkEnableEvent
import app.events.BulkResetEvent
import app.events.CategoryDisabledEvent
import app.events.CategoryEnabledEvent
import app.events.DisagreeAllEvent
import app.events.Event
import app.events.EventBus
import app.events.PurposeDisabledEvent
import app.events.PurposeEnabledEvent
import app.events.SaveEvent
import app.exception.ConsentException
import app.model.ModelStore
import app.text.LanguagesHelper
import app.text.ResourcesHelper
import app.text.TextTransform
import app.theme.ColorParser
import app.theme.ConsentModeHelper
import app.theme.ThemeStyles
import app.ui.resolveType
import io.didomi.sdk.ConsentRepository
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.Didomi
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor
import io.didomi.sdk.VendorRepository
import io.didomi.sdk.adapters.ConsentItems.ConsentItemModel
import io.didomi.sdk.adapters.ConsentItems.ConsentItemType
import io.didomi.sdk.apiEvents.ApiEventsRepository
import java.util.Collections

open class PurposesViewModel(
    private val apiEventsRepository: ApiEventsRepository,
    private val configurationRepository: ConfigurationRepository,
    private val consentRepository: ConsentRepository,
    private val contextHelper: ContextHelper,
    private val eventsRepository: EventBus,
    private val languagesHelper: LanguagesHelper,
    private val resourcesHelper: ResourcesHelper,
    private val userChoicesInfoProvider: RepositoryHolder,
    private val uiProvider: ModelStore,
    private val vendorRepository: VendorRepository,
) : ViewModel() {

    /**
     * Starts as a copy of the vendor repository's required purposes. updatePurposes and
     * setPurposes replace the whole set, and every lookup by id searches this set.
     */
    private var purposes: Set<Purpose> = vendorRepository.requiredPurposes.toMutableSet()
    /**
     * Flattened once at construction and used only by findCategoryById. getPurposeAdapterModels
     * and getSortedPurposes call loadCategories, which flattens the configuration again on each
     * call.
     */
    private var categories: List<PurposeCategory> =
        CollectionUtils.flattenCategories(configurationRepository.appConfiguration.preferences)
    /**
     * With TCF on, only vendors that need consent count as required; otherwise every required
     * vendor does. saveAndSyncChanges, saveAllAndClose, refuseAllAndClose and loadVendorConsents
     * all add these vendors to the enabled or disabled vendor sets.
     */
    private val requiredVendors: Set<Vendor> =
        if (configurationRepository.isTcfEnabled) vendorRepository.requiredVendorsConsent else vendorRepository.allRequiredVendors
    /**
     * The size of this set is the target in isAllSelected. Membership in it also decides whether
     * isCategoryFullySelected and isCurrentPurposeRestricted treat a purpose as still needing a
     * choice.
     */
    private val consentPurposes: Set<Purpose> = vendorRepository.requiredPurposesConsent
    /**
     * Empty when TCF is off, so every leg-int count comparison then expects zero leg-int choices.
     */
    private val legIntPurposes: Set<Purpose> =
        if (configurationRepository.isTcfEnabled) vendorRepository.requiredPurposesLegInt.toSet() else setOf()
    /**
     * Null when TCF is off, which makes restoreLegIntVendors and objectToLegIntVendors do nothing
     * in that mode.
     */
    private val legIntVendors: Set<Vendor>? =
        if (configurationRepository.isTcfEnabled) vendorRepository.requiredVendorsLegInt else null

    private val selectedPurposeData = MutableLiveData<Purpose?>()
    private val selectedCategoryData = MutableLiveData<PurposeCategory?>()

    private val theme = configurationRepository.appConfiguration.theme
    private val allowSkip = configurationRepository.appConfiguration.preferences.isCanCloseWhenConsentIsMissing
    private val buttonColor: Int = parseThemeButtonColor(theme)
    private val buttonTextColor = ThemeStyles.getButtonTextColor(theme)
    private val textColor = parseThemeTextColor(theme)
    private val highlightColor = ThemeStyles.getHighlightColor(theme)
    private val secondaryColor = ThemeStyles.getSecondaryColor(theme)
    private val cornerRadius = ThemeStyles.getCornerRadius(theme)
    private val bold = ThemeStyles.isBoldTextEnabled(theme)

    /**
     * Observed choice for the selected purpose's consent. clearSelection resets it to null, which
     * is why it is nullable while categoryChoiceData is not.
     */
    private val purposeChoiceData = MutableLiveData<Int?>()
    private val legIntChoiceData = MutableLiveData<Int?>()
    private val categoryChoiceData = MutableLiveData<Int>()

    init {
        // Value is read but not stored
        configurationRepository.appConfiguration.preferences.isDisableButtonsUntilScroll
    }

    /**
     * Read from the same preference (isShowWhenConsentIsMissing) that shouldShowPurposesPanel and
     * isLegIntSettingsAvailable check.
     */
    private val legIntAllowed = configurationRepository.appConfiguration.preferences.isShowWhenConsentIsMissing

    /**
     * Set by getSortedPurposes, which resets it to false and lets updateModifiedFlag raise it
     * while it assigns categories. It stays true until the next getSortedPurposes call.
     */
    private var modified = false
    /**
     * Only setDismissed writes this. Once it is true, shouldShowSave returns false.
     */
    private var dismissed = false
    /**
     * Written by saveSnapshot and read by restoreSavedSnapshot. It is kept apart from
     * initialSnapshot so the two restore points can differ.
     */
    private var savedSnapshot: InitialPurposes? = null
    private var initialSnapshot: InitialPurposes? = null

    protected fun getPurposes(): Set<Purpose> = purposes

    protected fun setPurposes(purposes: Set<Purpose>) {
        this.purposes = purposes
    }

    fun getHighlightColor(): Int {
        return highlightColor
    }

    fun getSecondaryColor(): Int {
        return secondaryColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    fun isBoldTextEnabled(): Boolean {
        return bold
    }

    fun getModified(): Boolean {
        return modified
    }

    /**
     * Searches the list cached at construction, so categories added to the configuration later are
     * not found here.
     */
    fun findCategoryById(id: String): PurposeCategory? {
        return categories.firstOrNull { id == it.id }
    }

    /**
     * Produces one translated name per item. sortDataProcessing and appendClickableList both
     * depend on every item in the collection having an entry in this map.
     */
    protected fun buildDataProcessingTranslations(dataProcessings: Collection<DataProcessing>): Map<DataProcessing, String> {
        val dataProcessingTranslations =
            HashMap<DataProcessing, String>()
        for (dp in dataProcessings) {
            val name = dp.name
            val translatedName = languagesHelper.getTranslation(name)
            dataProcessingTranslations[dp] = translatedName
        }
        return dataProcessingTranslations
    }

    protected fun sortDataProcessing(
        dataProcessing: Set<DataProcessing>,
        dataProcessingTranslations: Map<DataProcessing, String>
    ): List<DataProcessing> {
        // Sorts by translated name using String.compareTo, which is case-sensitive: "Zeta" sorts
        // before "alpha".
        return dataProcessing.toList().sortedWith { o1, o2 ->
            compareByTranslation(
                dataProcessingTranslations,
                o1,
                o2
            )
        }
    }

    private fun compareByTranslation(
        dataProcessingTranslations: Map<DataProcessing, String>,
        o1: DataProcessing,
        o2: DataProcessing
    ): Int {
        // The non-null assertion throws if an item has no entry in the map. Building the map with
        // buildDataProcessingTranslations over the same collection guarantees the entries exist.
        val s1 = dataProcessingTranslations[o1]!!
        val s2 = dataProcessingTranslations[o2]!!
        return s1.compareTo(s2)
    }

    /**
     * Appends the translated names separated by ", " and records each name's start and end
     * offsets. It then attaches a click span over each name when a listener is given.
     */
    private fun appendClickableList(
        message: StringBuilder,
        dataProcessingList: List<DataProcessing>,
        dataProcessingTranslations: Map<DataProcessing, String>,
        listener: DataProcessingClickListener?
    ): Spannable {
        var firstDataProcessing = true
        val startEndMap =
            HashMap<ClickableSpan, Point>()
        // Example: if message is "Intro " (length 6) and the names are "A" then "Bc", the text
        // becomes "Intro A, Bc" with spans over offsets 6 to 7 and 9 to 11.
        for (dataProcessing in dataProcessingList) {
            if (firstDataProcessing) {
                firstDataProcessing = false
            } else {
                message.append(", ")
            }
            val dataProcessingName = dataProcessingTranslations[dataProcessing]
            val startLink = message.length
            message.append(dataProcessingName)
            // With a null listener no ranges are recorded, so the returned text carries no click
            // spans.
            listener?.let {
                startEndMap[DataProcessingClickSpan(
                    listener,
                    dataProcessing
                )] = Point(startLink, message.length)
            }
        }
        // The spans are applied after the full text is built, because SpannableString copies the
        // StringBuilder's contents at this point.
        val spannable: Spannable =
            SpannableString(message.toString())
        for ((key, value) in startEndMap) {
            spannable.setSpan(key, value.x, value.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /** Post an event */
    fun postEvent(event: Event) {
        eventsRepository.post(event)
    }

    /** Configured title for the provided [purpose]. */
    fun getPurposeTitle(purpose: Purpose): String {
        return languagesHelper.getTranslation(purpose.titleKey)
    }

    /** Configured description for the provided [purpose]. */
    fun getPurposeDescription(purpose: Purpose): String {
        return languagesHelper.getTranslation(purpose.descriptionKey)
    }

    /**
     * @return the bulk action label
     */
    fun getBulkActionLabel(): String {
        return languagesHelper.getTranslation("bulk_action_on_purposes_mobile")
    }

    /**
     * @return the essential purpose label
     */
    open fun getEssentialPurposeLabel(): String {
        return languagesHelper.getTranslation("essential_purpose_label", TextTransform.UPPER_CASE)
    }

    /**
     * @return the Leg Int label
     */
    fun getLegIntLabel(): String {
        return languagesHelper.getDefaultTranslation("legitimate_interest")
    }

    /**
     * @return the "agree to all" label
     */
    fun getAgreeAllLabel(): String {
        return languagesHelper.getTranslationWithFallback(
            configurationRepository.appConfiguration.preferences.content.agreeToAll,
            "agree_to_all_5b7ca45d"
        )
    }

    /**
     * @return the "disagree to all" label
     */
    fun getDisagreeAllLabel(): String {
        return languagesHelper.getTranslationWithFallback(
            configurationRepository.appConfiguration.preferences.content.disagreeToAll,
            "disagree_to_all_c0355616"
        )
    }

    /**
     * @return the "view partners" label
     */
    fun getViewPartnersLabel(): String {
        return languagesHelper.getTranslation("view_our_partners", TextTransform.UPPER_CASE)
    }

    /**
     * @return the preferences message
     */
    fun getPreferencesMessage(): String {
        return languagesHelper.getTranslationWithFallback(
            configurationRepository.appConfiguration.preferences.content.preferencesMessage,
            "preferences_message"
        )
    }

    /**
     * @return the "save button" label
     */
    fun getSaveButtonLabel(): String {
        return languagesHelper.getTranslationWithFallback(
            configurationRepository.appConfiguration.preferences.content.save,
            "save_11a80ec3"
        )
    }

    /**
     * @return the "disable buttons" label
     */
    fun getDisableButtonsLabel(): String {
        return languagesHelper.getTranslation("disable_buttons_until_scroll_indicator", TextTransform.UPPER_CASE)
    }

    /**
     * @return the description of the disabled save button
     */
    fun getDisabledSaveButtonDescription(): String {
        return languagesHelper.getTranslation("disabled_save_button_description")
    }

    val vendorsLabel: String
        get() = LabelUtils.getVendorsLabel(configurationRepository, languagesHelper)

    /**
     * Method to extract the purpose ids from a category
     * @param category the category
     * @return a set of purpose ids
     */
    private fun getCategoryPurposeIds(category: PurposeCategory): Set<String> {
        // Children that are not purpose items, or whose purpose id is not in purposes, are
        // dropped. Converting to a Set removes repeated ids.
        return category.children.mapNotNull { catItem ->
            findPurposeForCategory(catItem)
        }.mapNotNull { it.id }.toSet()
    }

    /**
     * Returns one row per distinct child purpose of the category, or an empty list when the
     * category is null.
     */
    fun getCategoryAdapterModels(category: PurposeCategory?): List<ConsentItemModel> {
        return toCategoryPurposeModels(category)
    }

    /**
     * Status values: 0 disabled, 1 undecided, 2 enabled.
     */
    fun getPurposeStatus(purpose: Purpose): Int {
        // Under TCF a purpose is 2 only when every kind it requires (consent, leg-int) is enabled.
        // It is 0 when each required kind that is not enabled has been disabled, and 1 otherwise.
        // Example: a consent-only purpose in disabledPurposes fails the first test and passes
        // neither part of the second, so it gives 0.
        return if (configurationRepository.isTcfEnabled) {
            // isPurposeConsentRequired is always true when TCF is off, but that does not affect
            // this branch because it only runs with TCF on.
            if (!userChoicesInfoProvider.enabledPurposes.contains(purpose) &&
                isPurposeConsentRequired(purpose) ||
                !userChoicesInfoProvider.enabledLegIntPurposes.contains(purpose) &&
                isPurposeLegIntRequired(purpose)
            ) {
                if (!userChoicesInfoProvider.disabledPurposes.contains(purpose) &&
                    isPurposeConsentRequired(purpose) ||
                    !userChoicesInfoProvider.disabledLegIntPurposes.contains(purpose) &&
                    isPurposeLegIntRequired(purpose)
                ) {
                    1
                } else {
                    0
                }
            } else {
                2
            }
        } else {
            // Without TCF only the two consent sets matter, and a purpose found in enabledPurposes
            // gives 2 even if it is also in disabledPurposes.
            if (!userChoicesInfoProvider.enabledPurposes.contains(purpose)) {
                if (userChoicesInfoProvider.disabledPurposes.contains(purpose)) {
                    0
                } else {
                    1
                }
            } else {
                2
            }
        }
    }

    fun getCategoryName(category: PurposeCategory): String {
        return languagesHelper.getTranslationFromMap(category.name)
    }

    fun getCategoryDescription(category: PurposeCategory): String {
        return languagesHelper.getTranslationFromMap(category.description)
    }

    /**
     * Returns true when every purpose in the category has a recorded choice, is flagged isEnabled,
     * or is not in consentPurposes. A null category gives false.
     */
    fun isCategoryFullySelected(category: PurposeCategory?): Boolean {
        if (category != null) {
            val purposeIds = getCategoryPurposeIds(category)

            // Ids that do not resolve to a purpose count as not selected. A category with no
            // purpose children has 0 of 0 counted, so it returns true.
            val enabledCount = purposeIds.count { purposeId ->
                val purpose = findPurposeById(purposeId)
                purpose?.let {
                    // Counted when a choice was made for it, it is flagged as enabled or it needs no consent
                    getEnabledPurposes().contains(it) ||
                            getDisabledPurposes().contains(it) ||
                            it.isEnabled || !consentPurposes.contains(it)
                } ?: false
            }

            if (enabledCount == purposeIds.size) {
                return true
            }
        }
        return false
    }

    /**
     * Find a purpose object by its id
     * @param id the purpose id
     * @return the purpose object or null if not found
     */
    fun findPurposeById(id: String): Purpose? {
        return purposes.firstOrNull { it.id == id }
    }

    /**
     * An id that is not in purposes reports 1 (undecided) rather than failing.
     */
    fun getPurposeStatusById(id: String): Int {
        val purpose = findPurposeById(id)
        return if (purpose != null) {
            getPurposeStatus(purpose)
        } else {
            1
        }
    }

    /**
     * Child purposes flagged isEnabled are left out. If the remaining purposes all share one
     * status, that status is the category's; mixed statuses, no remaining purposes or an unknown
     * id give 1. Example: statuses 2, 2 and 0 reduce to the distinct values 2 and 0, so the result
     * is 1.
     */
    fun getCategoryStatus(id: String): Int {
        val category = findCategoryById(id)
        if (category == null) return 1
        val purposeIds = category.children.mapNotNull { findPurposeForCategory(it) }
        val configuredPurposeIds = purposeIds.filter { !it.isEnabled }
        val states = configuredPurposeIds.map { getPurposeStatus(it) }.distinct()
        return if (states.size == 1) states.first() else 1
    }

    /**
     * The row takes its state from getCategoryStatus and its enabled flag from isCategoryEnabled,
     * so it shows the same values the detail screen computes.
     */
    private fun toCategoryAdapterModel(category: PurposeCategory?): ConsentItemModel? {
        if (category == null) return null
        return ConsentItemModel(
            category.id,
            category.icon,
            getCategoryDescription(category),
            getCategoryState(category),
            ConsentItemType.Category,
            isCategoryEnabled(category)
        )
    }

    /**
     * Builds rows in configuration order: a purpose item becomes a purpose row, and a category
     * with at least one known purpose becomes a category row. Then each sorted purpose that none
     * of these rows covered is appended. Items that resolve to nothing are skipped rather than
     * added as null.
     */
    fun getPurposeAdapterModels(): List<ConsentItemModel?> {
        val purposeModels = mutableListOf<ConsentItemModel?>()
        val tempCategories = loadCategories()
        val purposeIds = mutableSetOf<String>()
        tempCategories.forEach { item ->
            val parsedCategory = if (resolveType(item) == PurposeCategory.CategoryType.Purpose) {
                val purpose = findPurposeById(item.purposeId)
                if (purpose != null) {
                    purposeIds.add(item.purposeId)
                    toPurposeAdapterModel(purpose)
                } else {
                    null
                }
            } else {
                val ids = getCategoryPurposeIds(item)
                if (ids.isNotEmpty()) {
                    purposeIds.addAll(ids)
                    toCategoryAdapterModel(item)
                } else {
                    null
                }
            }
            if (parsedCategory != null) {
                purposeModels += parsedCategory
            }
        }
        // getSortedPurposes also resets modified and assigns each purpose its category, so calling
        // this method has those side effects too.
        val tempPurposes = getSortedPurposes()
        tempPurposes.forEach {
            if (!purposeIds.contains(it.id)) {
                purposeModels += toPurposeAdapterModel(it)
            }
        }
        return purposeModels.toList()
    }

    /**
     * Hook for subclasses. getSortedPurposes calls it only when the configuration has at least one
     * category, and before categories are assigned to purposes.
     */
    protected open fun onCategoriesUpdated(purposes: List<Purpose>, categories: List<PurposeCategory>) {
    }

    /**
     * Sorts a copy of purposes with PurposeNameComparator, then links each purpose to the
     * flattened category whose purposeId matches its id. If there are no categories, it returns
     * the sorted copy without touching modified.
     */
    fun getSortedPurposes(): List<Purpose> {
        val purposeList = ArrayList(purposes)
        Collections.sort(purposeList, PurposeNameComparator(languagesHelper))
        val categories = loadCategories()
        if (categories.isEmpty()) {
            return purposeList
        }
        onCategoriesUpdated(purposeList, categories)

        // Reset before the loop so that modified reflects only the category assignments made in
        // this pass.
        modified = false
        purposeList.forEach { purpose ->
            categories.forEach { category ->
                updatePurposeForCategory(purpose, category)
            }
        }

        return purposeList
    }

    /**
     * Only items whose resolved type is Purpose map to a purpose; category items and unknown ids
     * give null.
     */
    private fun findPurposeForCategory(item: PurposeCategory): Purpose? {
        return when (resolveType(item)) {
            PurposeCategory.CategoryType.Purpose -> findPurposeById(item.purposeId)
            else -> null
        }
    }

    /**
     * Re-reads and flattens the configuration's preferences on each call, unlike the categories
     * field.
     */
    private fun loadCategories(): List<PurposeCategory> {
        return CollectionUtils.flattenCategories(configurationRepository.appConfiguration.preferences)
    }

    /**
     * A purpose without a category gets an empty icon string.
     */
    private fun toPurposeAdapterModel(purpose: Purpose?): ConsentItemModel? {
        return purpose?.let {
            ConsentItemModel(
                purpose.id,
                purpose.category?.icon ?: "",
                getPurposeDescription(it),
                getPurposeStatus(it),
                ConsentItemType.Purpose,
                purpose.isEnabled
            )
        }
    }

    fun getCategoryState(category: PurposeCategory): Int {
        return getCategoryStatus(category.id)
    }

    /**
     * Once modified is true it stays true for the rest of the pass. Otherwise it becomes true when
     * the category's icon resolves to a nonzero color resource.
     */
    private fun updateModifiedFlag(category: PurposeCategory) {
        if (modified) {
            return
        }
        modified = parseColorValue(category.icon) != 0
    }

    /**
     * Blank or null purpose ids never match a category, so such purposes keep whatever category
     * they already had.
     */
    private fun updatePurposeForCategory(purpose: Purpose, category: PurposeCategory) {
        val purposeId = purpose.id
        if (purposeId != null) {
            if (!purposeId.isBlank()) {
                if (purposeId == category.purposeId) {
                    purpose.setCategory(category)
                    updateModifiedFlag(category)
                }
            }
        }
    }

    fun onSaveDismissed() {
        triggerConsentSync()
    }

    fun onPreferencesDismissed() {
        triggerConsentSync()
    }

    /**
     * Order matters: the choices are written to consentRepository before the SaveEvent is posted
     * and before the notice and preferences are hidden.
     */
    fun savePreferences() {
        saveAndSyncChanges()
        postEvent(SaveEvent())
        triggerConsentFlush()
        triggerConsentSync()
    }

    /**
     * Reports the change through the Didomi singleton rather than the injected
     * apiEventsRepository. A ConsentException from the singleton is printed and swallowed.
     */
    protected fun notifyPurposeChanged() {
        try {
            Didomi.getInstance().getApiEventsRepository().triggerUIActionPurposeChangedEvent()
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    fun parseColorValue(value: String): Int {
        return contextHelper.getColorResource(value)
    }

    fun parseThemeButtonColor(theme: AppConfiguration.Theme): Int {
        val color = theme.buttons.regular.backgroundColor
        return if (color != null) ColorParser.parse(color) else Color.alpha(1)
    }

    /**
     * With no configured text color the parser gets "#000000", which is opaque black.
     */
    fun parseThemeTextColor(theme: AppConfiguration.Theme): Int {
        val color = theme.buttons.regular.textColor
        return ColorParser.parse(color ?: "#000000")
    }

    fun getSecondaryButtonDrawable(): GradientDrawable {
        return ThemeStyles.createSecondaryButtonDrawable(resourcesHelper, theme, buttonTextColor)
    }

    fun getPrimaryButtonDrawable(): GradientDrawable {
        return ThemeStyles.createPrimaryButtonDrawable(resourcesHelper, theme, buttonColor)
    }

    fun getPurposeChoiceData(): MutableLiveData<Int?> {
        return purposeChoiceData
    }

    fun getCategoryChoiceData(): MutableLiveData<Int> {
        return categoryChoiceData
    }

    fun getLegIntChoiceData(): MutableLiveData<Int?> {
        return legIntChoiceData
    }

    fun getSelectedPurposeData(): MutableLiveData<Purpose?> {
        return selectedPurposeData
    }

    fun getSelectedCategoryData(): MutableLiveData<PurposeCategory?> {
        return selectedCategoryData
    }

    /**
     * Clears all leg-int choices. With TCF on, every required leg-int purpose is then marked as
     * objected to; with TCF off, both leg-int sets are left empty.
     */
    fun applyRequiredPurposesConsent() {
        if (configurationRepository.isTcfEnabled) {
            userChoicesInfoProvider.setEnabledLegIntPurposes(mutableSetOf())
            userChoicesInfoProvider.setDisabledLegIntPurposes(legIntPurposes.toMutableSet())
        } else {
            userChoicesInfoProvider.setEnabledLegIntPurposes(mutableSetOf())
            userChoicesInfoProvider.setDisabledLegIntPurposes(mutableSetOf())
        }
    }

    /**
     * distinct removes repeated rows by equality, for example when a category lists the same
     * purpose twice.
     */
    private fun toCategoryPurposeModels(category: PurposeCategory?): List<ConsentItemModel> {
        return category?.children
            ?.mapNotNull { findPurposeForCategory(it) }
            ?.mapNotNull { toPurposeAdapterModel(it) }
            ?.distinct()
            ?: emptyList()
    }

    /**
     * Publishes the category's derived status (0, 1 or 2) to categoryChoiceData for observers.
     */
    fun selectCategory(selectedCategory: PurposeCategory) {
        setCategoryChoiceData(getCategoryState(selectedCategory))
    }

    fun selectPurpose(selectedPurpose: Purpose) {
        // Leg-int shows 0 only when the purpose is in the disabled leg-int set. An undecided
        // leg-int choice is shown as 2.
        setLegIntChoiceData(
            if (userChoicesInfoProvider.disabledLegIntPurposes
                    .contains(selectedPurpose)
            ) 0 else 2
        )
        purposeChoiceData.value = getPurposeState(selectedPurpose)
    }

    /**
     * Unlike getPurposeStatus, this reads only the consent sets, and disabledPurposes wins when a
     * purpose is in both sets.
     */
    private fun getPurposeState(purpose: Purpose): Int {
        return if (userChoicesInfoProvider.disabledPurposes.contains(purpose)) {
            0
        } else if (userChoicesInfoProvider.enabledPurposes
                .contains(purpose)
        ) {
            2
        } else {
            1
        }
    }

    /**
     * Posts a category event for 0 or 2 (none for 1), then applies the same state to each child
     * purpose not flagged isEnabled. applyPurposeChoice posts a per-purpose event for each of
     * those children.
     */
    fun applyCategoryChoice(category: PurposeCategory, state: Int) {
        when (state) {
            0 -> postEvent(CategoryDisabledEvent(category.id))

            2 -> postEvent(CategoryEnabledEvent(category.id))
        }
        category.children.mapNotNull { findPurposeForCategory(it) }
            .filterNot { it.isEnabled }
            .forEach { applyPurposeChoice(it, state) }
    }

    fun setSelectedPurposeData(item: Purpose) {
        selectedPurposeData.value = item
    }

    fun setSelectedCategoryData(item: PurposeCategory) {
        selectedCategoryData.value = item
    }

    /**
     * Replaces purposes, then rebuilds the enabled and disabled consent sets from the stored
     * consent state, keeping only purposes that are in the new set. It returns the purposes sorted
     * by name, with their categories assigned.
     */
    open fun updatePurposes(newPurposes: Set<Purpose>): List<Purpose> {
        purposes = newPurposes.toMutableSet()
        userChoicesInfoProvider.setEnabledPurposes(
            filterToPurposes(consentRepository.consentState.enabledPurposes.values).toMutableSet()
        )
        userChoicesInfoProvider.setDisabledPurposes(
            filterToPurposes(consentRepository.consentState.disabledPurposes.values).toMutableSet()
        )
        return getSortedPurposes()
    }

    /**
     * These getters return copies, so callers cannot change userChoicesInfoProvider's sets through
     * them.
     */
    fun getEnabledPurposes(): Set<Purpose> {
        return userChoicesInfoProvider.enabledPurposes.toSet()
    }

    fun getDisabledPurposes(): Set<Purpose> {
        return userChoicesInfoProvider.disabledPurposes.toSet()
    }

    fun getEnabledLegIntPurposes(): Set<Purpose> {
        return userChoicesInfoProvider.enabledLegIntPurposes.toSet()
    }

    fun getDisabledLegIntPurposes(): Set<Purpose> {
        return userChoicesInfoProvider.disabledLegIntPurposes.toSet()
    }

    fun getEnabledVendors(): Set<Vendor> {
        return userChoicesInfoProvider.enabledVendors.toSet()
    }

    fun getDisabledVendors(): Set<Vendor> {
        return userChoicesInfoProvider.disabledVendors.toSet()
    }

    fun getEnabledLegIntVendors(): Set<Vendor> {
        return userChoicesInfoProvider.enabledLegIntVendors.toSet()
    }

    fun getDisabledLegIntVendors(): Set<Vendor> {
        return userChoicesInfoProvider.disabledLegIntVendors.toSet()
    }

    /**
     * True when at least one purpose has consent or leg-int enabled. saveAndSyncChanges uses it to
     * decide whether required vendors are added as enabled.
     */
    fun hasConsentVendors(): Boolean {
        return (!userChoicesInfoProvider.enabledPurposes.isEmpty() || !userChoicesInfoProvider.enabledLegIntPurposes
            .isEmpty())
    }

    fun hasAdditionalDataProcessing(): Boolean {
        return configurationRepository.isTcfEnabled && !vendorRepository.requiredAdditionalDataProcessing.isEmpty()
    }

    fun hasSelectedPurposeName(): Boolean {
        return !getSelectedPurposeName().isBlank()
    }

    fun getSelectedPurposeName(): String {
        // Requires a selected purpose: the cast fails when selectedPurposeData holds null.
        return languagesHelper.getTranslation((selectedPurposeData.value as Purpose).nameKey)
    }

    /**
     * The custom-preferences flag alone is enough. Otherwise the panel shows only when the caller
     * asks for preferences and the configuration allows showing it.
     */
    fun shouldShowPurposesPanel(showPreferences: Boolean): Boolean {
        val appConfiguration = configurationRepository.appConfiguration
        return appConfiguration.app.isCustomPreferencesEnabled ||
                showPreferences && appConfiguration.preferences.isShowWhenConsentIsMissing
    }

    fun isConsentModeEnabled(enabled: Boolean): Boolean {
        return ConsentModeHelper.isEnabled(configurationRepository, enabled)
    }

    /**
     * Shown only when skipping is allowed, the screen was not dismissed, and the user has made no
     * consent choices so far.
     */
    fun shouldShowSave(): Boolean {
        return allowSkip && !dismissed && !isAllSelected() && isNoPurposeSelected
    }

    val vendorRepositoryInstance: VendorRepository
        get() = this.vendorRepository

    /**
     * Under TCF every required consent purpose and every required leg-int purpose must be in an
     * enabled or disabled set. Without TCF, choices plus consentRepository.otherPurposes must add
     * up to all purposes. Example: 3 purposes, 1 enabled, 1 disabled and 1 other gives 3 == 3, so
     * the result is true.
     */
    fun isAllSelected(): Boolean {
        return if (configurationRepository.isTcfEnabled) {
            getEnabledPurposes().size + getDisabledPurposes().size == consentPurposes.size &&
                    getEnabledLegIntPurposes().size +
                    getDisabledLegIntPurposes().size == legIntPurposes.size
        } else {
            getEnabledPurposes().size + getDisabledPurposes().size + consentRepository.otherPurposes.size == purposes.size
        }
    }

    /**
     * Under TCF, having every required leg-int purpose enabled also counts as no selection,
     * because that is the state saveDisabledPurposes sets up by default. Any disabled leg-int
     * purpose or any consent choice makes this false.
     */
    val isNoPurposeSelected: Boolean
        get() = if (configurationRepository.isTcfEnabled) {
            getEnabledPurposes().isEmpty() &&
                    getDisabledPurposes().isEmpty() &&
                    (getEnabledLegIntPurposes().isEmpty() ||
                            getEnabledLegIntPurposes().size == legIntPurposes.size) &&
                    getDisabledLegIntPurposes().isEmpty()
        } else {
            getEnabledPurposes().isEmpty() && getDisabledPurposes().isEmpty()
        }

    /**
     * Compares only counts: true when the disabled consent set is as large as purposes and the
     * disabled leg-int set is as large as legIntPurposes.
     */
    fun hasSameSelection(): Boolean {
        return (purposes.size == userChoicesInfoProvider.disabledPurposes.size &&
                legIntPurposes.size == userChoicesInfoProvider.disabledLegIntPurposes.size)
    }

    /**
     * Both this and isAllPurposesEnabled compare set sizes, not contents, against the required
     * purposes left after consentRepository.filterConsentedPurposes.
     */
    fun isAllPurposesDisabled(): Boolean {
        val filteredConsentPurposes = consentRepository.filterConsentedPurposes(HashSet(consentPurposes))
        val filteredLegIntPurposes = consentRepository.filterConsentedPurposes(HashSet(legIntPurposes))
        return filteredConsentPurposes.size == userChoicesInfoProvider.disabledPurposes.size &&
                filteredLegIntPurposes.size == userChoicesInfoProvider.disabledLegIntPurposes.size
    }

    fun isAllPurposesEnabled(): Boolean {
        val filteredConsentPurposes = consentRepository.filterConsentedPurposes(HashSet(consentPurposes))
        val filteredLegIntPurposes = consentRepository.filterConsentedPurposes(HashSet(legIntPurposes))
        return filteredConsentPurposes.size == userChoicesInfoProvider.enabledPurposes.size &&
                filteredLegIntPurposes.size == userChoicesInfoProvider.enabledLegIntPurposes.size
    }

    /**
     * Keeps only purposes that are in the current purposes set, so stored choices for purposes not
     * shown here are dropped.
     */
    private fun filterToPurposes(additionalPurposeIds: Collection<Purpose>): Set<Purpose> {
        val additionalPurposes: MutableList<Purpose> = ArrayList<Purpose>()
        for (purpose in additionalPurposeIds) {
            if (getPurposes().contains(purpose)) {
                additionalPurposes.add(purpose)
            }
        }
        return additionalPurposes.toSet()
    }

    fun setCategoryChoiceData(state: Int) {
        categoryChoiceData.value = state
    }

    fun setPurposeChoiceData(state: Int) {
        purposeChoiceData.value = state
    }

    fun setLegIntChoiceData(state: Int?) {
        legIntChoiceData.value = state
    }

    fun isPurposeLegIntRequired(purpose: Purpose): Boolean {
        return configurationRepository.isTcfEnabled && purpose.isLegIntRequired
    }

    fun clearSelection() {
        selectedPurposeData.value = null
        purposeChoiceData.value = null
        legIntChoiceData.value = null
    }

    fun getApiEventsRepository(): ApiEventsRepository {
        return apiEventsRepository
    }

    protected fun getConfigurationRepository(): ConfigurationRepository {
        return configurationRepository
    }

    /**
     * Changes only the consent sets and posts nothing. For purposes that also need leg-int, use
     * applyPurposeChoice, which handles both kinds and posts events.
     */
    fun applyPurposeChoiceState(purpose: Purpose, state: Int) {
        when (state) {
            0 -> refusePurpose(purpose)

            1 -> resetPurposeConsent(purpose)

            2 -> acceptPurpose(purpose)
        }
    }

    /**
     * Applies the consent state, posts an event for 0 or 2 only, updates the observed choice, and
     * reports the change.
     */
    fun applyPurposeChoiceAndNotify(purpose: Purpose, state: Int) {
        applyPurposeChoiceState(purpose, state)
        when (state) {
            0 -> postEvent(PurposeDisabledEvent(purpose.id))

            2 -> postEvent(PurposeEnabledEvent(purpose.id))
        }
        purposeChoiceData.setValue(state)
        notifyPurposeChanged()
    }

    fun getAllowSkip(): Boolean {
        return allowSkip
    }

    fun isLegIntAllowed(): Boolean {
        return legIntAllowed
    }

    fun getUiProvider(): ModelStore {
        return uiProvider
    }

    protected fun getLanguagesHelper(): LanguagesHelper {
        return languagesHelper
    }

    fun isTcfEnabled(): Boolean {
        return configurationRepository.isTcfEnabled
    }

    fun setDismissed(value: Boolean) {
        dismissed = value
    }

    /**
     * Leg-int controls are offered only when the missing-consent preference is on and buttons are
     * not disabled until scrolling.
     */
    fun isLegIntSettingsAvailable(): Boolean {
        val preferences = configurationRepository.appConfiguration.preferences
        return preferences.isShowWhenConsentIsMissing &&
                !preferences.isDisableButtonsUntilScroll
    }

    /**
     * Returns false as soon as a child purpose has isEnabled false. It returns true only if at
     * least one child has it true. Non-purpose children are ignored, and an empty or null category
     * gives false.
     */
    fun isCategoryEnabled(category: PurposeCategory?): Boolean {
        var hasEnabledItem = false
        if (category != null) {
            for (item in category.children) {
                val configuredPurpose = findPurposeForCategory(item)
                if (configuredPurpose?.isEnabled == true) {
                    hasEnabledItem = true
                } else if (configuredPurpose?.isEnabled == false) {
                    return false
                }
            }
        }
        return hasEnabledItem
    }

    fun getConsentTypeLabel(): String {
        return if (isCurrentPurposeOptIn()) languagesHelper.getDefaultTranslation("opt_in") else languagesHelper.getDefaultTranslation(
            "consent"
        )
    }

    fun isCurrentPurposeOptIn(): Boolean {
        val purpose = selectedPurposeData.value
        return purpose != null && purpose.isOptIn
    }

    fun isCurrentPurposeEnabled(): Boolean {
        val purpose = selectedPurposeData.value
        return purpose != null && purpose.isEnabled
    }

    /**
     * With no selected purpose this returns false. Otherwise it is true when the purpose already
     * has a consent choice or is not among the required consent purposes.
     */
    fun isCurrentPurposeRestricted(): Boolean {
        val purpose = selectedPurposeData.value ?: return false
        return getEnabledPurposes().contains(purpose) || getDisabledPurposes().contains(purpose) ||
                !consentPurposes.contains(purpose)
    }

    fun isPurposeOptInAndLegInt(purpose: Purpose): Boolean {
        return isPurposeConsentRequired(purpose) &&
                isPurposeLegIntRequired(purpose)
    }

    fun isPurposeLegIntEnabled(purpose: Purpose?): Boolean {
        return userChoicesInfoProvider.enabledLegIntPurposes.contains(purpose)
    }

    /**
     * Builds the translated intro text, a space, and then the sorted, comma-separated names of the
     * required additional data processing items, each clickable when a listener is given.
     */
    fun getAdditionalDataProcessingText(clickListener: DataProcessingClickListener?): Spannable {
        val message =
            StringBuilder(languagesHelper.getTranslation("list_of_additional_data_processing_on_purposes"))
        message.append(" ")
        val linkStart = message.length
        val additionalDataProcessing = vendorRepository.requiredAdditionalDataProcessing
        val dataProcessingTranslations =
            buildDataProcessingTranslations(additionalDataProcessing)
        val additionalDataProcessingArray =
            sortDataProcessing(additionalDataProcessing, dataProcessingTranslations)
        val spannable =
            appendClickableList(
                message,
                additionalDataProcessingArray,
                dataProcessingTranslations,
                clickListener
            )
        // message.length is read after appendClickableList has appended every name, so the bold
        // range ends at the last name.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            linkStart,
            message.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) // the list of data processing names is bold
        return spannable
    }

    fun refusePurpose(purpose: Purpose) {
        userChoicesInfoProvider.addDisabledPurpose(purpose)
    }

    fun acceptPurpose(purpose: Purpose) {
        userChoicesInfoProvider.addEnabledPurpose(purpose)
    }

    /**
     * Removes the purpose from both consent sets, which makes getPurposeState report it as
     * undecided (1).
     */
    fun resetPurposeConsent(purpose: Purpose) {
        userChoicesInfoProvider.removePurpose(purpose)
    }

    /**
     * These vendor methods add straight to the provider's live vendor sets, not to copies.
     */
    fun refuseVendor(vendor: Vendor) {
        userChoicesInfoProvider.disabledVendors.add(vendor)
    }

    fun acceptVendor(vendor: Vendor) {
        userChoicesInfoProvider.enabledVendors.add(vendor)
    }

    /**
     * Both leg-int setters do nothing when TCF is off or when the purpose is not a required
     * leg-int purpose.
     */
    fun acceptPurposeLegInt(purpose: Purpose) {
        if (configurationRepository.isTcfEnabled && isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.addEnabledLegIntPurpose(purpose)
        }
    }

    private fun isLegIntPurpose(purpose: Purpose): Boolean {
        return legIntPurposes.contains(purpose)
    }

    fun refusePurposeLegInt(purpose: Purpose) {
        if (configurationRepository.isTcfEnabled && isLegIntPurpose(purpose)) {
            userChoicesInfoProvider.addDisabledLegIntPurpose(purpose)
        }
    }

    /**
     * Always true without TCF, so every purpose is handled as consent-based there.
     */
    fun isPurposeConsentRequired(purpose: Purpose): Boolean {
        return !configurationRepository.isTcfEnabled || purpose.isConsentRequired
    }

    /**
     * Clears consent approvals and marks every purpose as refused: the required consent purposes
     * under TCF, or all purposes otherwise, in each case after
     * consentRepository.filterConsentedPurposes.
     */
    fun resetAllPurposeChoices() {
        userChoicesInfoProvider.setEnabledPurposes(mutableSetOf())
        userChoicesInfoProvider.setDisabledPurposes(
            consentRepository.filterConsentedPurposes(
                if (configurationRepository.isTcfEnabled) vendorRepository.requiredPurposesConsent else purposes
            ).toMutableSet()
        )
    }

    /**
     * Marks all required consent purposes (TCF) or all purposes as enabled and clears refusals.
     * The set is not passed through filterConsentedPurposes, unlike saveEnabledPurposes.
     */
    fun resetEnabledPurposes() {
        userChoicesInfoProvider.setEnabledPurposes(
            (if (configurationRepository.isTcfEnabled) vendorRepository.requiredPurposesConsent else purposes).toMutableSet()
        )
        userChoicesInfoProvider.setDisabledPurposes(mutableSetOf())
    }

    fun resetOptOutPurposes() {
        userChoicesInfoProvider.setEnabledPurposes(
            mutableSetOf()
        )
        userChoicesInfoProvider.setDisabledPurposes(
            (if (configurationRepository.isTcfEnabled) vendorRepository.requiredPurposesConsent else purposes).toMutableSet()
        )
    }

    /**
     * Required vendors the user has not enabled are added to the disabled vendor set, so an
     * explicit enable is kept.
     */
    fun removeRequiredVendorsFromSelection() {
        val requiredVendorsCopy = requiredVendors.toMutableSet()
        requiredVendorsCopy.removeAll(userChoicesInfoProvider.enabledVendors)
        userChoicesInfoProvider.disabledVendors.addAll(requiredVendorsCopy)
    }

    /**
     * The mirror of removeRequiredVendorsFromSelection: required vendors the user has not disabled
     * are added to the enabled set.
     */
    fun addRequiredVendorsToSelection() {
        val requiredVendorsCopy = requiredVendors.toMutableSet()
        requiredVendorsCopy.removeAll(userChoicesInfoProvider.disabledVendors)
        userChoicesInfoProvider.enabledVendors.addAll(requiredVendorsCopy)
    }

    fun saveVendorsSelection() {
        userChoicesInfoProvider.saveSelection(
            consentRepository.consentState,
            configurationRepository.isTcfEnabled,
            purposes,
            legIntPurposes
        )
    }

    /**
     * When the counts show everything refused, the remaining required vendors are disabled.
     * Otherwise, if any purpose is enabled, they are enabled. Leg-int vendors are then filled in
     * before the choices are written.
     */
    fun saveAndSyncChanges() {
        if (hasSameSelection()) {
            removeRequiredVendorsFromSelection()
        } else if (hasConsentVendors()) {
            addRequiredVendorsToSelection()
        }
        restoreLegIntVendors()
        saveUserChoices()
    }

    /**
     * Sends copies of all eight choice sets to consentRepository in one call, together with the
     * flag true, the action name "click", and both event repositories.
     */
    fun saveUserChoices() {
        consentRepository.setUserChoices(
            getEnabledPurposes(),
            getDisabledPurposes(),
            getEnabledLegIntPurposes(),
            getDisabledLegIntPurposes(),
            getEnabledVendors(),
            getDisabledVendors(),
            getEnabledLegIntVendors(),
            getDisabledLegIntVendors(),
            true,
            "click",
            apiEventsRepository,
            eventsRepository
        )
    }

    /**
     * Enables the filtered required consent purposes (TCF) or all filtered purposes, and clears
     * refusals.
     */
    fun saveEnabledPurposes() {
        userChoicesInfoProvider.setEnabledPurposes(
            consentRepository.filterConsentedPurposes(
                if (configurationRepository.isTcfEnabled) vendorRepository.requiredPurposesConsent else purposes
            ).toMutableSet()
        )
        userChoicesInfoProvider.setDisabledPurposes(mutableSetOf())
    }

    /**
     * Changes only the leg-int sets: under TCF every required leg-int purpose becomes enabled and
     * none disabled; without TCF both sets are emptied.
     */
    fun saveDisabledPurposes() {
        if (configurationRepository.isTcfEnabled) {
            userChoicesInfoProvider.setEnabledLegIntPurposes(
                legIntPurposes.toMutableSet()
            )
            userChoicesInfoProvider.setDisabledLegIntPurposes(mutableSetOf())
        } else {
            userChoicesInfoProvider.setEnabledLegIntPurposes(mutableSetOf())
            userChoicesInfoProvider.setDisabledLegIntPurposes(mutableSetOf())
        }
    }

    /**
     * Changes only leg-int choices and posts the matching purpose event. Status 1 does nothing.
     */
    fun applyPurposeStateChange(purpose: Purpose, status: Int) {
        when (status) {
            0 -> {
                refusePurposeLegInt(purpose)
                postEvent(PurposeDisabledEvent(purpose.id))
            }
            2 -> {
                acceptPurposeLegInt(purpose)
                postEvent(PurposeEnabledEvent(purpose.id))
            }
        }
    }

    fun applyPurposeAndSetChoice(purpose: Purpose, status: Int) {
        applyPurposeStateChange(purpose, status)
        setLegIntChoiceData(status)
        notifyPurposeChanged()
    }

    /**
     * 0 refuses all consent purposes and objects to all leg-int purposes. 1 clears consent choices
     * and enables leg-int. 2 enables consent and leg-int. Any other value changes nothing.
     */
    private fun dispatchSaveAction(state: Int) {
        when (state) {
            0 -> {
                resetAllPurposeChoices()
                applyRequiredPurposesConsent()
            }
            1 -> {
                clearPurposeSelections()
                saveDisabledPurposes()
            }
            2 -> {
                saveEnabledPurposes()
                saveDisabledPurposes()
            }
            else -> {

            }
        }
    }

    /**
     * Agree-all order: required vendors and leg-int vendors are enabled, all purposes and leg-int
     * purposes enabled, choices written, the event posted, then the notice and preferences hidden.
     * A ConsentException stops the remaining steps and is only printed.
     */
    fun saveAllAndClose() {
        try {
            addRequiredVendorsToSelection()
            restoreLegIntVendors()
            resetEnabledPurposes()
            saveDisabledPurposes()
            saveUserChoices()
            postEvent(AgreeAllEvent())
            triggerConsentFlush()
            triggerConsentSync()
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    /**
     * When deny covers legitimate interest, leg-int purposes are all disabled and leg-int vendors
     * not explicitly enabled are objected to. Otherwise leg-int purposes are all enabled and
     * leg-int vendors not explicitly disabled are enabled. Consent purposes and required vendors
     * are refused in both cases.
     */
    fun refuseAllAndClose() {
        try {
            removeRequiredVendorsFromSelection()
            resetOptOutPurposes()
            if (configurationRepository.appConfiguration.preferences.isDenyAppliesToLegitimateInterest) {
                applyRequiredPurposesConsent()
                objectToLegIntVendors()
            } else {
                saveDisabledPurposes()
                restoreLegIntVendors()
            }
            saveUserChoices()
            postEvent(DisagreeAllEvent())
            triggerConsentFlush()
            triggerConsentSync()
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    protected fun disablePurposeAndNotify(purpose: Purpose) {
        disablePurpose(purpose)
        postEvent(PurposeDisabledEvent(purpose.id))
    }

    protected fun enablePurposeAndNotify(purpose: Purpose) {
        enablePurpose(purpose)
        postEvent(PurposeEnabledEvent(purpose.id))
    }

    /**
     * Refuses consent only when the purpose needs consent, and leg-int only when it needs leg-int.
     * Without TCF that means consent only.
     */
    private fun disablePurpose(purpose: Purpose) {
        if (isPurposeConsentRequired(purpose)) {
            refusePurpose(purpose)
        }
        if (isPurposeLegIntRequired(purpose)) {
            refusePurposeLegInt(purpose)
        }
    }

    private fun enablePurpose(purpose: Purpose) {
        if (isPurposeConsentRequired(purpose)) {
            acceptPurpose(purpose)
        }
        if (isPurposeLegIntRequired(purpose)) {
            acceptPurposeLegInt(purpose)
        }
    }

    private fun resetPurpose(purpose: Purpose) {
        if (isPurposeConsentRequired(purpose)) {
            resetPurposeConsent(purpose)
        }
        if (isPurposeLegIntRequired(purpose)) {
            acceptPurposeLegInt(purpose)
        }
    }

    /**
     * Status 1 resets the purpose without posting an event. Every status, including values outside
     * 0 to 2, still reports a purpose change.
     */
    fun applyPurposeChoice(purpose: Purpose, status: Int) {
        when (status) {
            0 -> disablePurposeAndNotify(purpose)

            1 -> resetPurpose(purpose)

            2 -> enablePurposeAndNotify(purpose)
        }
        notifyPurposeChanged()
    }

    /**
     * Captures copies of the four purpose sets for restoreInitialSnapshot. Vendor sets are not
     * included.
     */
    fun saveInitialSnapshot() {
        initialSnapshot = InitialPurposes(
            getEnabledPurposes(),
            getDisabledPurposes(),
            getEnabledLegIntPurposes(),
            getDisabledLegIntPurposes()
        )
    }

    fun clearPurposeSelections() {
        userChoicesInfoProvider.setEnabledPurposes(mutableSetOf())
        userChoicesInfoProvider.setDisabledPurposes(mutableSetOf())
    }

    /**
     * Hides the preferences screen through the Didomi singleton. Failures are printed, not passed
     * on.
     */
    private fun triggerConsentSync() {
        try {
            Didomi.getInstance().hidePreferences()
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the consent notice through the Didomi singleton, swallowing a ConsentException in the
     * same way.
     */
    private fun triggerConsentFlush() {
        try {
            Didomi.getInstance().hideNotice()
        } catch (e: ConsentException) {
            e.printStackTrace()
        }
    }

    /**
     * Leg-int vendors the user did not object to are added to the enabled set. Nothing happens
     * without TCF, because legIntVendors is null then.
     */
    fun restoreLegIntVendors() {
        legIntVendors?.filter { !userChoicesInfoProvider.disabledLegIntVendors.contains(it) }
            ?.forEach {
                userChoicesInfoProvider.enabledLegIntVendors.add(it)
            }
    }

    fun objectToLegIntVendors() {
        legIntVendors?.filter { !userChoicesInfoProvider.enabledLegIntVendors.contains(it) }
            ?.forEach {
                userChoicesInfoProvider.disabledLegIntVendors.add(it)
            }
    }

    fun saveSnapshot() {
        savedSnapshot = InitialPurposes(
            getEnabledPurposes(),
            getDisabledPurposes(),
            getEnabledLegIntPurposes(),
            getDisabledLegIntPurposes()
        )
    }

    /**
     * Without a saved initial snapshot the sets are left as they are. The selected purpose's state
     * is published before clearSelection nulls the selection, so observers first see the restored
     * state and then null.
     */
    fun restoreInitialSnapshot() {
        initialSnapshot?.let {
            userChoicesInfoProvider.setEnabledPurposes(
                it.enabledPurposes.toMutableSet()
            )
            userChoicesInfoProvider.setDisabledPurposes(it.disabledPurposes.toMutableSet())
            userChoicesInfoProvider.setEnabledLegIntPurposes(
                it.enabledLegitimatePurposes.toMutableSet()
            )
            userChoicesInfoProvider.setDisabledLegIntPurposes(it.disabledLegitimatePurposes.toMutableSet())
        }
        selectedPurposeData.value?.let {
            purposeChoiceData.setValue(getPurposeState(it))
        }
        clearSelection()
    }

    /**
     * Unlike restoreInitialSnapshot, it does not republish the selected purpose's state before
     * clearing the selection.
     */
    fun restoreSavedSnapshot() {
        savedSnapshot?.let {
            userChoicesInfoProvider.setEnabledPurposes(
                it.enabledPurposes.toMutableSet()
            )
            userChoicesInfoProvider.setDisabledPurposes(it.disabledPurposes.toMutableSet())
            userChoicesInfoProvider.setEnabledLegIntPurposes(
                it.enabledLegitimatePurposes.toMutableSet()
            )
            userChoicesInfoProvider.setDisabledLegIntPurposes(it.disabledLegitimatePurposes.toMutableSet())
        }
        clearSelection()
    }

    /**
     * Check whether there are required vendors which are already consented and update the user
     * selection accordingly.
     */
    fun loadVendorConsents() {
        // Vendors whose status lookup returns null, or throws a ConsentException, keep their
        // current selection.
        requiredVendors.forEach { requiredVendor ->
            val vendorDeviceConsent = try {
                Didomi.getInstance().getUserConsentStatusForVendor(requiredVendor.id)
            } catch (e: ConsentException) {
                e.printStackTrace()
                null
            }
            if (vendorDeviceConsent != null) {
                if (vendorDeviceConsent) {
                    acceptVendor(requiredVendor)
                } else {
                    refuseVendor(requiredVendor)
                }
            }
        }
    }

    /**
     * Posts the bulk event for 0, 1 or 2 before the sets are changed. Other values post nothing
     * and change nothing.
     */
    fun handleSaveAction(action: Int) {
        when (action) {
            0 -> postEvent(BulkDisableEvent())
            1 -> postEvent(BulkResetEvent())
            2 -> postEvent(BulkEnableEvent())
            else -> {}
        }
        dispatchSaveAction(action)
    }

    interface DataProcessingClickListener {
        fun onDataProcessingClick(dataProcessing: DataProcessing)
    }

    /**
     * The span holds a listener and one data processing item, and a click passes that item back.
     * appendClickableList creates one span per name.
     */
    class DataProcessingClickSpan(
        private val listener: DataProcessingClickListener,
        private val dataProcessing: DataProcessing
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onDataProcessingClick(dataProcessing)
        }
    }

}
