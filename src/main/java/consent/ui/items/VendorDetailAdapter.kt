/*
 * Builds and shows the detail list for the vendor held in a LegalTextViewModel. buildItems turns
 * the vendor into an ordered list of VendorDetailItem entries, getItemViewType maps each entry to
 * a view type, onCreateViewHolder maps that type to a holder, and onBindViewHolder casts the entry
 * back by holder class, so these three mappings must stay aligned. Action, switch, checkbox and
 * disclosure rows route D-pad presses to the VendorActionListener. The row whose position equals
 * model.getLegIntState() requests focus when bound, and refreshVendor can append the disclosure
 * section later.
 */
package consent.ui.items

import android.os.Build
import android.text.Html
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.consent.util.TextHelpers
import app.didomi.vendors.DisclosuresViewModel
import app.didomi.vendors.LegalTextViewModel
import app.vendors.VendorActionListener
import io.didomi.sdk.Vendor
import io.didomi.sdk.r0_2
import java.util.Locale
import details.PurposeDetails
import details.VendorDetailItem
import ui.holders.DividerMediumViewHolder
import ui.holders.DividerSmallViewHolder
import ui.holders.PurposesSectionTitleViewHolder
import ui.holders.TextSmallViewHolder
import ui.holders.BigSpaceFillerViewHolder

class VendorDetailAdapter(
        private val model: LegalTextViewModel,
        private val disclosuresModel: DisclosuresViewModel,
        private val focusListener: r0_2,
        private val actionListener: VendorActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for all positions; buildItems clears it, while addVendorDetails only appends.
     */
    private val items = ArrayList<VendorDetailItem>()

    /**
     * With no vendor in vendorsLiveData the list stays empty. Stable ids make getItemId the
     * identity RecyclerView tracks across notifyDataSetChanged.
     */
    init {
        val vendor = model.vendorsLiveData.value
        if (vendor != null) {
            buildItems(vendor)
        }
        setHasStableIds(true)
    }

    /**
     * Rows come in this order: description, optional policy and IAB actions, small divider,
     * settings title, optional consent switch and leg-int checkbox, optional extra actions,
     * optional cookie disclaimer, then whatever updateVendorState adds.
     */
    private fun buildItems(vendor: Vendor) {
        items.clear()

        // The FROM_HTML_MODE_LEGACY overload needs API 24, so older devices use the deprecated
        // one-argument form. toString drops the HTML spans before TextHelpers.stripLinks runs.
        val disclaimer = TextHelpers.stripLinks(
            if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(model.getVendorDisclaimer(vendor), Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(model.getVendorDisclaimer(vendor)).toString()
            })

        items.add(VendorDetailItem.Description(
                vendor.name,
                disclaimer
        ))

        // A null or blank value from p() adds no action row; for example, "  " is skipped.
        val policyUrl = vendor.p()

        if (policyUrl != null) {
            if (!policyUrl.isBlank()) {
                items.add(VendorDetailItem.Action(
                        model.getVendorPrivacyPolicyButtonTitle(vendor), { actionListener?.a() }))
            }
        }

        if (vendor.v()) {
            items.add(VendorDetailItem.Action(
                    model.iabTransparencyButtonTitle,
                    { actionListener?.e() }
            ))
        }
        items.add(VendorDetailItem.DividerSmall())
        items.add(VendorDetailItem.SectionTitle(
                model.getSettingsText()))
        // Both purpose rows bind from the model itself in onBindViewHolder, so the PurposeDetails
        // built here are not read there.
        if(model.hasConsentPurposes(vendor)) {
            items.add(VendorDetailItem.ConsentPurposes(PurposeDetails(
                    false,
                    model.consentLabel,
                    model.getConsentOffLabel()
            )))
        }
        if (model.hasLegIntPurposes(vendor)) {
            items.add(
                    VendorDetailItem.LegIntPurposes(
                            PurposeDetails(
                                    false,
                                    model.legIntLabel,
                                    model.objectToLegitimateInterestOffLabel
                            )
                    )
            )
        }

        if (model.hasVendorsOnDevice(vendor)) {
            items.add(
                    VendorDetailItem.Action(
                            model.additionalDataProcessingTitle,
                            { actionListener?.d() }
                    )
            )
        }
        if (model.hasStorageDisclosure(vendor)) {
            items.add(
                    VendorDetailItem.Action(
                            model.essentialPurposesTitle,
                            { actionListener?.c() }
                    )
            )
        }

        if (model.hasDataStorage(vendor)) {
            addCookieDisclaimer(vendor)
        }

        updateVendorState(vendor)

    }

    /**
     * The disclosure rows are added right away only when model.isSwitchingState is true. Otherwise
     * the listener's f() and model.onVendorClicked run, and the list ends here until refreshVendor
     * is called.
     */
    private fun updateVendorState(vendor: Vendor) {
        if (model.isSwitchingState) {
            addVendorDetails(vendor)
        } else {
            actionListener?.f()
            model.onVendorClicked(vendor)
        }
    }

    private fun addVendorDetails(vendor: Vendor) {
        // When model.hasPolicyUrl is false, the list just ends in a big spacer and no disclosures
        // are loaded.
        if (!model.hasPolicyUrl(vendor)) {
            items.add(VendorDetailItem.BigSpace())
            return
        }

        // When hasDataStorage was false, addCookieDisclaimer added no medium divider, so a small
        // one separates this section instead and exactly one divider precedes it.
        if (!model.hasDataStorage(vendor)) {
            items.add(VendorDetailItem.DividerSmall())
        }
        // setVendorData must run before disclosures is read.
        disclosuresModel.setVendorData(vendor.name, vendor.deviceStorageDisclosures)
        // If disclosures stays null, nothing is appended and no notify is sent. Locale.ENGLISH
        // keeps the uppercased title the same whatever the device language.
        disclosuresModel.disclosures?.let { disclosures  ->
            items.add(VendorDetailItem.SectionTitle(model.cookieSectionTitle.uppercase(Locale.ENGLISH)))
            items.addAll(disclosures.map { disclosure -> VendorDetailItem.Disclosure(disclosure) })
            items.add(VendorDetailItem.BigSpace())

            // The notify is needed because this path is also reached from refreshVendor after the
            // adapter is on screen.
            notifyDataSetChanged()
        }
        }

    private fun addCookieDisclaimer(vendor: Vendor) {
        items.add(VendorDetailItem.DividerMedium())
        items.add(VendorDetailItem.Text(model.getCookieDisclaimer(vendor)))

    }

    /**
     * Appends to the current list without clearing it, and does nothing when the LiveData holds no
     * vendor.
     */
    fun refreshVendor() {
        model.vendorsLiveData.value?.let { addVendorDetails(it) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item's id is reduced to its Int hashCode and widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }


    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Each VendorDetailItem subtype has its own view type; anything else maps to 0.
        return when (item) {
            is VendorDetailItem.Description -> VendorDetailItem.viewTypes.description()
            is VendorDetailItem.Action -> VendorDetailItem.viewTypes.action()
            is VendorDetailItem.SectionTitle -> VendorDetailItem.viewTypes.sectionTitle()
            is VendorDetailItem.ConsentPurposes -> VendorDetailItem.viewTypes.consentPurposes()
            is VendorDetailItem.LegIntPurposes -> VendorDetailItem.viewTypes.legIntPurposes()
            is VendorDetailItem.Disclosure -> VendorDetailItem.viewTypes.disclosure()
            is VendorDetailItem.DividerSmall -> VendorDetailItem.viewTypes.dividerSmall()
            is VendorDetailItem.DividerMedium -> VendorDetailItem.viewTypes.dividerMedium()
            is VendorDetailItem.Text -> VendorDetailItem.viewTypes.text()
            is VendorDetailItem.BigSpace -> VendorDetailItem.viewTypes.bigSpace()
            else -> 0
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, then the entry is cast to the matching subtype. A holder
        // created for a different view type than getItemViewType reports would throw
        // ClassCastException here.
        if (holder is DescriptionHolder) {
            val item = items[position] as VendorDetailItem.Description
            holder.setTitleAndDescription(item.title,item.description)
        } else if (holder is ActionHolder) {
            val item = items[position] as VendorDetailItem.Action
            holder.bindAction(item.title, item.callback)
            // The same getLegIntState position check gives focus to action, switch, checkbox and
            // disclosure rows alike.
            if (position == model.getLegIntState()) {
                holder.view.requestFocus()
            }
        } else if (holder is PurposesSectionTitleViewHolder) {
            val item = items[position] as VendorDetailItem.SectionTitle
            holder.bindText(item.text)
        } else if (holder is SwitchHolder) {
            // The switch and checkbox read everything from the model, not from items[position].
            holder.bindSwitch(model, actionListener)
            if (position == model.getLegIntState()) {
                holder.view.requestFocus()
            }
        } else if (holder is CheckboxHolder) {
            holder.bindCheckbox(model, actionListener)
            if (position == model.getLegIntState()) {
                holder.rootView.requestFocus()
            }
        } else if (holder is TextSmallViewHolder) {
            val item = items[position] as VendorDetailItem.Text
            holder.bindText(item.text)
        } else if (holder is DisclosureHolder) {
            val item = items[position] as VendorDetailItem.Disclosure
            // A disclosure with a null identifier is left unbound, so it gets no key listener and
            // never requests focus.
            item.disclosure.identifier?.let { identifier ->
                holder.bindDisclosure(identifier, item.disclosure, actionListener, disclosuresModel)
                if (position == model.getLegIntState()) {
                    holder.view.requestFocus()
                }
            }
        } else if (holder is DividerSmallViewHolder) {
        }
    }

    /**
     * Mirrors getItemViewType. Only the action, switch, checkbox and disclosure holders take
     * focusListener, and an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewTypes = VendorDetailItem.viewTypes

        return if (viewType == viewTypes.description()) {
            DescriptionHolder.factory.create(parent)
        } else if (viewType == viewTypes.action()) {
            ActionHolder.factory.create(parent, focusListener)
        } else if (viewType == viewTypes.sectionTitle()) {
            PurposesSectionTitleViewHolder.create(parent)
        } else if (viewType == viewTypes.consentPurposes()) {
            SwitchHolder.factory.create(parent, focusListener)
        } else if (viewType == viewTypes.legIntPurposes()) {
            CheckboxHolder.factory.create(parent, focusListener)
        } else if (viewType == viewTypes.dividerSmall()) {
            DividerSmallViewHolder.create(parent)
        } else if (viewType == viewTypes.dividerMedium()) {
            DividerMediumViewHolder.create(parent)
        } else if (viewType == viewTypes.text()) {
            TextSmallViewHolder.create(parent)
        } else if (viewType == viewTypes.disclosure()) {
            DisclosureHolder.factory.create(parent, focusListener)
        } else if (viewType == viewTypes.bigSpace()) {
            BigSpaceFillerViewHolder.create(parent)
        } else {
            throw ClassCastException("Unknown viewType $viewType")
        }
    }
}
