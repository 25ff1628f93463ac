/*
 * Shows each push tag as a row with a switch in a RecyclerView and keeps its own list of selected
 * tags. setTags and setSelectedTags replace their list and redraw every row. Binding sets each
 * switch from selectedTags, and switch changes update that list and report through onToggle.
 * Tapping a row flips its switch, so it goes through the same listener.
 */
package app.push2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.sport.R

class PushTagAdapter : RecyclerView.Adapter<PushTagAdapter.PushTagViewHolder>() {
  var onToggle: (Boolean, PushTag) -> Unit = { _, _ -> }
  private var tags: List<PushTag> = mutableListOf()
  private var selectedTags: MutableList<PushTag> = mutableListOf()

  override fun onBindViewHolder(holder: PushTagViewHolder, position: Int) {
    val tag: PushTag = tags[position]
    val subscribed = selectedTags.contains(tag)

    holder.titleView.text = tag.title
    // A recycled holder still carries the listener for its previous tag, so it is cleared first;
    // otherwise setting isChecked could fire onToggle and change the selection for the wrong tag.
    holder.toggleView.setOnCheckedChangeListener(null)
    holder.toggleView.isChecked = subscribed

    // Rows for unselected tags get a disabled title and row view, while the switch itself stays
    // enabled.
    setSwitchEnabled(subscribed, holder)

    holder.toggleView.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
      setSwitchEnabled(isChecked, holder)
      onToggle(isChecked, tag)

      when {
        isChecked -> selectedTags.add(tag)
        else -> selectedTags.remove(tag)
      }
    }

    holder.itemView.setOnClickListener {
      holder.toggleView.toggle()
    }
  }

  private fun setSwitchEnabled(enabled: Boolean, holder: PushTagViewHolder) {
    with(holder) {
      titleView.isEnabled = enabled
      itemView.isEnabled = enabled
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushTagViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val content = inflater.inflate(R.layout.item_tag, parent, false)
    return PushTagViewHolder(content)
  }

  fun setTags(pushTags: List<PushTag>) {
    this.tags = pushTags
    notifyDataSetChanged()
  }

  fun setSelectedTags(updatedPushTags: List<PushTag>) {
    // Copied into a new list, so adds and removes made on toggles leave the caller's list
    // unchanged.
    this.selectedTags = updatedPushTags.toMutableList()
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = tags.size

  class PushTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(ViewIds.title)
    val toggleView: Switch = itemView.findViewById(ViewIds.toggle)
  }
}
