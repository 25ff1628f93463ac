/*
 * Shows a fixed three-row list for one PurposeType: a header, a title row with the vendor name and
 * the type's title, and a text row with the type's text, all taken from the LegalTextViewModel.
 * Each row's class gives its view type. onCreateViewHolder uses that view type to pick a holder,
 * and onBindViewHolder casts the row back by holder class.
 */
package app.didomi.vendors

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.legal.LegalItem
import ui.holders.LegalTextViewHolder
import ui.holders.ReadMoreHeaderViewHolder
import ui.holders.TitleViewHolder

class DisclosureAdapter(
    private val model: LegalTextViewModel,
    private val legalType: PurposeType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<LegalItem>()

    init {
        buildItems()
        // Stable ids must be turned on before the adapter gets observers. That holds here because
        // this runs inside the constructor.
        setHasStableIds(true)
    }

    /**
     * Clears items and refills them from the model's current values. It sends no change
     * notification itself.
     */
    fun buildItems() {
        items.clear()
        items += LegalItem.Header()

        // The name is empty when the live data, its value, or the result of m() is null.
        val vendorName = model.vendorsLiveData?.value?.m().orEmpty()
        items += LegalItem.Title(vendorName, model.getTitleForType(legalType))

        items += LegalItem.Text(model.getTextForType(legalType))

    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        // Ids are the hash of each row's itemKey, so two keys with equal hashes would give the
        // same id.
        return items[position].itemKey.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LegalItem.Title -> LegalItem.ViewTypes.title()
            is LegalItem.Text -> LegalItem.ViewTypes.text()
            is LegalItem.Header -> LegalItem.ViewTypes.header()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header holder matches neither branch, so it is created but never bound. Each cast
        // relies on the row at position having the class its view type came from.
        when (holder) {
            is LegalTextViewHolder -> {
                val item = items[position] as LegalItem.Text
                holder.bindText(item.text)
            }

            is TitleViewHolder -> {
                val item = items[position] as LegalItem.Title
                holder.bind(item.name, item.title)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A view type outside the three known ones throws ClassCastException.
        return when (viewType) {
            LegalItem.ViewTypes.title() -> TitleViewHolder.create(parent)
            LegalItem.ViewTypes.text() -> LegalTextViewHolder.create(parent)
            LegalItem.ViewTypes.header() -> ReadMoreHeaderViewHolder.create(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

}
