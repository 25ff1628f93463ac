/*
 * Shows one legal text string in a RecyclerView row built by create and filled by bindText.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class LegalTextViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {
    private val textView: TextView = rootView.findViewById(R.id.legal_description)

    fun bindText(text: String) {
        textView.text = text
    }

    companion object {
        fun create(parent: ViewGroup): LegalTextViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
            // only so the layout params resolve.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_legal_text, parent, false)
            return LegalTextViewHolder(view)
        }
    }
}
