/*
 * Shows a section heading in a RecyclerView row: create inflates the title layout and bindText
 * sets its text.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class PurposesSectionTitleViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {
    private val textView: TextView = rootView.findViewById(R.id.purposes_section_title)

    /**
     * Each bind replaces the text outright, so a recycled holder shows no leftover title once
     * rebound.
     */
    fun bindText(text: String) {
        textView.text = text
    }

    companion object {
        fun create(parent: ViewGroup): PurposesSectionTitleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_purpose_section_title, parent, false)
            return PurposesSectionTitleViewHolder(view)
        }
    }
}
