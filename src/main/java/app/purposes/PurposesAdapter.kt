/*
 * Shows the selected purpose's details as a fixed three-row list: a read-more header, the purpose
 * description under the legal title, then the purpose name. Rows are built from the view model
 * when the adapter is created and can be rebuilt with buildItems. The row class picks the view
 * type, which picks the view holder, which decides how the row is bound.
 */
package app.purposes

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.items.ListItem
import io.didomi.sdk.Purpose
import ui.holders.LegalTextViewHolder
import ui.holders.PurposeItemViewHolder
import ui.holders.ReadMoreHeaderViewHolder

internal class PurposesAdapter(private val model: PurposeDetailViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<ListItem>()

    init {
        buildItems()
        // Stable ids come from each row's id hash, so RecyclerView can match views across
        // rebuilds.
        setHasStableIds(true)
    }

    fun buildItems() {
        // Clears first so that repeated calls replace the rows rather than append to them.
        items.clear()
        items.add(create_header())
        items.add(create_data())
        items.add(create_purpose_name())
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(i: Int): Long {
        return items[i].id.hashCode().toLong()
    }

    override fun getItemViewType(i: Int): Int {
        return when (items[i]) {
            is ListItem.TitledText -> ListItem.titledTextViewType
            is ListItem.Text -> ListItem.textViewType
            is ListItem.Header -> ListItem.headerViewType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Header holders fall to the else branch and get no data bound.
        when (holder) {
            is LegalTextViewHolder -> {
                val item = (items[i] as ListItem.Text)
                holder.bindText(item.text)
            }
            is PurposeItemViewHolder -> {
                val item = (items[i] as ListItem.TitledText)
                holder.bind(item.text, item.title)
            }

            else -> return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            ListItem.titledTextViewType -> {
                PurposeItemViewHolder.create(parent)
            }
            ListItem.textViewType -> {
                LegalTextViewHolder.create(parent)
            }
            ListItem.headerViewType -> {
                ReadMoreHeaderViewHolder.create(parent)
            }
            else -> {
                // Any view type outside the three row types fails here.
                throw ClassCastException("Unknown viewType $i")
            }
        }
    }

    private fun create_header(): ListItem.Header {
        return ListItem.Header()
    }

    private fun create_data(): ListItem.TitledText {

        val d1 = this.model
        // Casts the selected purpose without a null check, so a purpose must be selected before
        // the adapter is built or rebuilt.
        val purpose = d1.selectedPurposeData.value as Purpose
        val description = d1.getPurposeDescription(purpose)

        return ListItem.TitledText(description, this.model.purposeLegalDescription)
    }

    private fun create_purpose_name(): ListItem.Text {
        return ListItem.Text(this.model.selectedPurposeName)
    }
}
