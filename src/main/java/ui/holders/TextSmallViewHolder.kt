/*
 * Binds a message string into the small text layout, and create inflates that layout for a
 * RecyclerView parent.
 */
package ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.R

internal class TextSmallViewHolder(
    private val rootView: View
) : RecyclerView.ViewHolder(rootView) {
    /**
     * This uses the same view id as TextMediumViewHolder, and only the inflated layout differs
     * between the two holders.
     */
    private val messageView: TextView = rootView.findViewById(R.id.purposes_message)

    fun bindText(text: String) {
        messageView.text = text
    }

    companion object {
        fun create(parent: ViewGroup): TextSmallViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tv_text_small, parent, false)
            return TextSmallViewHolder(view)
        }
    }
}
